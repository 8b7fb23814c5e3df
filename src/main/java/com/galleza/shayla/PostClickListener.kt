/*
 * Handles a tap on a timeline post by opening the post screen, sending tracking, and making sure
 * the holder observes that post's like and comment counts. All of this runs in one main-thread
 * coroutine bound to the view. The fragment's currentPosition picks the path: 0 is the recommend
 * tab, and any other value is the follow tab.
 */
package com.galleza.shayla

import android.view.View
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.track.PostClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.repository.loader.UserModelLoader
import app.core.crash.codec.UidEncoder
import lib.app.core.stats.ClickTracker
import app.media.bindTo
import app.base.android.ui.click.guard.ClickGuard

class PostClickListener(
    private val holder: TimelineFragment.TimelineAdapter.FallsHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Only tab 0 builds the scene parameters and reports the click; other tabs open the
            // post without them.
            if (holder.adapter.fragment.currentPosition == 0) {
                val param = MiddleGroundParam(
                    sceneId = "momentsRec",
                    itemId = holder.boundPost().post.postId,
                    position = holder.adapterPosition,
                    behaviorValue = UidEncoder.encode(holder.targetUid),
                    token = holder.boundPost().token,
                    expr = holder.boundPost().expr
                )
                TimelinePostActivity.PostLauncher(v.context, holder.boundPost(), param).start()
                // The report runs on IO in a separate GlobalScope coroutine, so it neither delays
                // navigation nor becomes a child of the outer job.
                GlobalScope.launch(Dispatchers.IO) {
                    // Success yields Unit and a thrown Exception yields null, so a failed report
                    // never crashes the click.
                    val result = try {
                        ClickTracker.instance.report(
                            param.sceneId,
                            param.itemId,
                            param.position,
                            param.behaviorValue,
                            param.token,
                            param.expr
                        )
                        Unit
                    } catch (e: Exception) {
                        null
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        resultOnUi(result)
                    }
                }
            } else {
                TimelinePostActivity.PostLauncher(v.context, holder.boundPost()).start()
            }
            // Tab 0 gives track dynaRecommend with entry 1; any other tab gives dynaFollow with
            // entry 4.
            val track =
                if (holder.adapter.fragment.currentPosition == 0) "dynaRecommend" else "dynaFollow"
            PostClickTrack(track).apply {
                bind(holder.boundPost())
                entry = if (holder.adapter.fragment.currentPosition == 0) 1 else 4
                send()
            }

            // An existing observation is reused only if it matches both the current target uid and
            // post id, so a recycled holder bound to another post gets a fresh one.
            val data = holder.relationData?.value
            if (data == null || data.uid != holder.targetUid || data.postId != holder.boundPost().post.postId) {
                val post = holder.boundPost().post
                val timeline = UserModelLoader.observeTimeline(
                    UserModelRepositoryGlue.getInstance(holder.targetUid),
                    holder.viewBinder,
                    post.postId
                ) {
                    // Null emissions are ignored, and views are refreshed only when values
                    // actually differ.
                    if (it != null) {
                        if (post.likeStatus != it.likeStatus || post.likeCount != it.likeNum) {
                            post.likeStatus = it.likeStatus
                            post.likeCount = it.likeNum
                            holder.updateLikeOf(post)
                        }
                        if (post.commentCount != it.commentNum) {
                            post.commentCount = it.commentNum
                            holder.updateCommentOf(post)
                        }
                    }
                }
                // Registered under key timeline and cached in relationData so later clicks can
                // reuse it.
                holder.viewBinder.setLiveData("timeline", timeline)
                holder.relationData = timeline
            }
        } bindTo v
    }
}
