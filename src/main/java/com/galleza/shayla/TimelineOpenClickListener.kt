/*
 * Opens a timeline post's detail screen from a list item, sends a click track, and then makes sure
 * the item follows later like and comment changes for that post. State lives on the holder: its
 * bean is updated in place, and its liveData field records the source already attached to its
 * helper, so repeated clicks reuse it.
 */
package com.galleza.shayla

import android.view.View
import app.media.bind
import com.galleza.shayla.bean.TimelinePost
import com.galleza.shayla.repository.utils.toModel
import com.galleza.shayla.track.PostClickTrack
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineOpenClickListener(private val holder: UserTimelineFragment.UserTimelineAdapter.FallsHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            // Without the view model's current user info nothing happens: no screen, no track and
            // no observer.
            val userInfo = holder.fragment.viewModel.userInfo.value?.toModel() ?: return@launch
            v.context.let { context ->
                TimelinePostActivity.PostLauncher(context, TimelinePost(holder.bean, userInfo)).start()
            }
            val track = PostClickTrack("dynaUser")
            track.post_id = holder.bean.postId
            // The creator id comes from the profile owner's user info, not from the bean.
            track.create_uid = userInfo.id.toString()
            track.entry = 2
            track.send()

            // Only start observing when no source for this user's post is attached yet
            if (holder.liveData?.value?.let { timeline ->
                        timeline.uid == holder.userId2 && timeline.postId == holder.bean.postId
                    } != true) {
                // The callback ignores null and rebinds only what changed; for example likeNum 10
                // against likeCount 9 copies both like fields and calls bindLike, while an equal
                // commentNum leaves the comment view untouched.
                val liveData = holder.fragment.viewModel.timeline(helper = holder.helper, postId = holder.bean.postId) {
                    if (it != null) {
                        if (holder.bean.likeStatus != it.likeStatus || holder.bean.likeCount != it.likeNum) {
                            holder.bean.likeStatus = it.likeStatus
                            holder.bean.likeCount = it.likeNum
                            holder.bindLike(holder.bean)
                        }
                        if (holder.bean.commentCount != it.commentNum) {
                            holder.bean.commentCount = it.commentNum
                            holder.bindCommentStatic(holder.bean)
                        }
                    }
                }
                // Saving the source on the holder lets the check above skip later clicks; when
                // liveData is null or has no value yet, that check yields null, which is not true,
                // so a new source is added.
                holder.helper.addSource("timeline", liveData)
                holder.liveData = liveData
            }
        }.bind(v)
    }
}
