package com.galleza.shayla

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.api.PostApi
import com.galleza.shayla.http.ApiPostBean
import app.behavior.BehaviorTracker
import app.media.ViewJobBinder
import com.galleza.shayla.bean.TimelinePost
import com.galleza.shayla.bean.TimelinePostBean
import lib.app.core.stats.EncodedIds
import lib.app.core.stats.ClickTracker
import app.net.result.ApiResult
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineFragment() {
    inner class TimelineAdapter() {
        inner class FallsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private inner class FallsClickListener : View.OnClickListener {
                override fun onClick(view: View) {
                    // Repeated taps that ClickGuard reports as too fast are dropped before any
                    // navigation starts.
                    if (ClickGuard.isFastClick(view)) {
                        return
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        val targetUid = getTargetUid()
                        // Only when getCurrentPositionOf() is 0 does the profile open with
                        // MiddleGroundParam and a view report; every other case opens it with the
                        // uid alone.
                        if (getCurrentPositionOf() == 0) {
                            // Computed once so the navigation param and the view report carry the
                            // same value.
                            val behaviorValue = EncodedIds.of(targetUid)
                            val middleGroundParam = MiddleGroundParam(
                                "momentsRec",
                                timelinePost.post.postId,
                                adapterPosition,
                                behaviorValue,
                                timelinePost.token,
                                timelinePost.expr
                            )
                            UserInfoActivity.Builder(
                                view.context,
                                targetUid,
                                param = middleGroundParam,
                            ).start()
                            // Reporting runs on IO after the activity start, so navigation never
                            // waits on it, and a thrown exception only drops the report.
                            GlobalScope.launch(Dispatchers.IO) {
                                // Reporting failures are ignored
                                try {
                                    BehaviorTracker.instance.view(
                                        "momentsRec",
                                        timelinePost.post.postId,
                                        adapterPosition,
                                        behaviorValue,
                                        timelinePost.token,
                                        timelinePost.expr
                                    )
                                } catch (e: Exception) {
                                }
                                GlobalScope.launch(Dispatchers.Main) {
                                }
                            }
                            // Leaves the coroutine so the plain profile start below does not run
                            // as well and open the page twice.
                            return@launch
                        }
                        UserInfoActivity.Builder(
                            view.context,
                            targetUid
                        ).start()
                    }
                    ViewJobBinder.bind(job, view)
                }

            }

            // Forwards the click to the whole item
            private inner class BindDataClickListener1 : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ClickGuard.isFastClick(view)) {
                        return
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        // Routes this view's tap to the item's own click listener, so both share
                        // one action.
                        itemView.performClick()
                    }
                    ViewJobBinder.bind(job, view)
                }
            }

            private inner class BindDataClickListener2(
                private val bean: TimelinePostBean,
                private val post: TimelinePost
            ) : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ClickGuard.isFastClick(view)) {
                        return
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        TimelinePostContentActivity.Builder(
                            view.context,
                            bean.content
                        ).start()
                        GlobalScope.launch(Dispatchers.IO) {
                            // Reporting failures are ignored
                            try {
                                // The uid lookup sits inside the try, so a failure there loses
                                // only the click report, not the content page already started.
                                val decodeUid = EncodedIds.of(getTargetUid())
                                ClickTracker.instance.report(
                                    "momentsRec",
                                    post.post.postId,
                                    adapterPosition,
                                    decodeUid,
                                    post.token,
                                    post.expr
                                )
                            } catch (e: Exception) {
                            }
                            GlobalScope.launch(Dispatchers.Main) {
                            }
                        }
                    }
                    ViewJobBinder.bind(job, view)
                }
            }

            /**
             * isLike is the current state, so true sends unlikePost and false sends likePost; both
             * calls target the post and its author uid as `to`.
             */
            private suspend fun PostApi.toggleLike(
                isLike: Boolean,
                postBean: TimelinePostBean
            ): ApiResult<Unit> {
                return if (isLike) {
                    unlikePost(ApiPostBean(postId = postBean.postId, to = postBean.uid))
                } else {
                    likePost(ApiPostBean(postId = postBean.postId, to = postBean.uid))
                }
            }
        }

    }
}
