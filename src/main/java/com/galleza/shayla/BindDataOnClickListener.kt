/*
 * Toggles the like state of a timeline post when its like control is clicked. A click that
 * ClickGuard does not reject as too fast starts a main-thread coroutine. The coroutine sends a
 * like or unlike request through the holder's fragment. On success it flips the bean's count and
 * status, updates the holder's like UI and saves the bean as an entity through the view model.
 * isLike is read once, before the request, so success, failure and tracking all act on the state
 * at the moment of the click.
 */
package com.galleza.shayla

import android.view.View
import app.api.PostApi
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import com.galleza.shayla.bean.TimelinePostBean
import com.galleza.shayla.track.PostLikeClickTrack
import com.galleza.shayla.util.reqSupervisorScopeDefaults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class BindDataOnClickListener(
    private val holder: FallsHolder,
    private val bean: TimelinePostBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) binding@{
            // Status 1 means liked and any other value counts as not liked, so in that case the
            // click sends a like.
            val isLike = bean.likeStatus == 1
            holder.adapter.fragment.reqSupervisorScopeDefaults(
                serviceClass = PostApi::class.java,
                request = likeRequest(isLike, this@binding),
                success = {
                    if (isLike) {
                        // Example: a liked post with 10 likes drops to 9 and its status becomes 0.
                        bean.likeCount--
                    } else {
                        bean.likeCount++
                    }
                    bean.likeStatus = if (isLike) 0 else 1
                    if(!isLike) {
                        holder.bindLikeStatic(bean, true)
                        holder.getPlayer().play()
                    } else {
                        holder.bindLikeDefault(bean)
                    }
                    holder.adapter.fragment.viewModel.glue.saveEntity(bean.toEntity())
                },
                fail = { iResponse ->
                    if (iResponse.errorCode == 1100) {
                        // For error code 1100 the post is treated as liked: the count and status
                        // are raised and the UI and stored entity are updated, although success
                        // did not run.
                        bean.likeCount++
                        bean.likeStatus = 1
                        holder.bindLikeStatic(bean, true)
                        holder.getPlayer().play()
                        holder.adapter.fragment.viewModel.glue.saveEntity(bean.toEntity())
                    }
                }
            )
            // Only a new like is tracked
            if (!isLike) {
                PostLikeClickTrack("dynaUser").let { track ->
                    track.post_id = bean.postId
                    track.create_uid = bean.uid.toString()
                    track.send()
                }
            }
        }.bind(v)
    }
}
