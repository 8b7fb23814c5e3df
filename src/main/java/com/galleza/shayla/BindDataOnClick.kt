/*
 * Handles a tap on a timeline post's like control. It drops fast repeat taps, then sends a like or
 * unlike request from a main-thread coroutine through the holder's fragment. On success it flips
 * likeStatus, adjusts likeCount, refreshes the row (showing the like animation only when liking)
 * and saves the post to the user repository. A fail with code 1100 is treated as already liked. It
 * also sends tracking events, with recommendation stats on a background coroutine when the
 * fragment's first page is current.
 */
package com.galleza.shayla

import android.view.View
import app.api.PostApi
import app.media.bindJobViewContext
import app.base.core.stat.StatEvents
import app.base.core.stat.TrackIdHelper
import app.net.result.ApiResult
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.TimelineFragment.TimelineAdapter.FallsHolder
import com.galleza.shayla.bean.TimelinePost
import com.galleza.shayla.bean.TimelinePostBean
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.track.PostLikeClickTrack
import com.galleza.shayla.util.reqSupervisorScopeDefaults
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BindDataOnClick(private val holder: FallsHolder, private val bean: TimelinePostBean, private val post: TimelinePost) : View.OnClickListener {

    override fun onClick(v: View) {
        // Drops the tap when ClickGuard reports a fast repeat click, so no request starts for it.
        if (ClickGuard.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            handleClick(v)
        }
        job.bindJobViewContext(v)
    }

    private suspend fun handleClick(v: View) {
        // 是否已经点赞
        val isLike = bean.likeStatus == 1

        // 执行请求
        holder.fragment.reqSupervisorScopeDefaults(
            PostApi::class.java,
            likeRequest(isLike, this@BindDataOnClick),
            success = { _: ApiResult<out Any> ->
                // 更新状态
                if (isLike) {
                    // isLike is captured before the request, so the update follows the tap-time
                    // state: a liked post with count 5 becomes unliked with 4.
                    bean.likeCount -= 1
                } else {
                    bean.likeCount += 1
                }
                bean.likeStatus = if (isLike) 0 else 1
                // 更新列表
                if (!isLike) {
                    // 点赞
                    holder.showLike(bean, true)
                    holder.player.reset()
                } else {
                    // 取消点赞
                    holder.updateLike(bean)
                }

                // Sync - 更新数据库
                UserModelRepositoryGlue.getInstance(holder.targetUid)
                    .saveTimeline(bean.toEntity())
            },
            fail = { ret: ApiResult<out Any> ->
                // 点过赞了
                if (ret.code == 1100) {
                    // Code 1100 means the post is already liked: status 0 with count 3 becomes
                    // status 1 with count 4. Any other fail code leaves the bean unchanged.
                    bean.likeCount += 1
                    bean.likeStatus = 1
                    // 更新列表
                    holder.showLike(bean, true)
                    holder.player.reset()

                    // Sync - 更新数据库
                    UserModelRepositoryGlue.getInstance(holder.targetUid)
                        .saveTimeline(bean.toEntity())
                }
            }
        )

        // 点赞埋点
        if (!isLike) {
            // Sent only for likes: currentPosition 0 reports "dynaRecommend", any other position
            // reports "dynaFollow".
            PostLikeClickTrack(if (holder.fragment.currentPosition == 0) "dynaRecommend" else "dynaFollow").apply {
                bind(post)
                send()
            }
        }
        // Recommendation stats run only on page 0, on the IO dispatcher, and any exception is
        // swallowed so the click is unaffected.
        if (holder.fragment.currentPosition == 0) {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    if (!isLike) {
                        StatEvents.likeEvent(
                            "momentsRec",
                            post.post.postId,
                            holder.adapterPosition,
                            TrackIdHelper.get(holder.targetUid),
                            post.token,
                            post.expr
                        )
                    } else {
                        StatEvents.unlikeEvent(
                            "momentsRec",
                            post.post.postId,
                            holder.adapterPosition,
                            TrackIdHelper.get(holder.targetUid),
                            post.token,
                            post.expr
                        )
                    }
                } catch (e: Exception) {
                    // ignore
                }
                // 回到主线程
                GlobalScope.launch(Dispatchers.Main) {
                }
            }
        }
    }
}
