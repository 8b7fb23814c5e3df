/*
 * Toggles the like state of the open post when the like control is tapped. After the rapid-tap
 * guard, a main-thread coroutine reads the bean's likeStatus, where 1 means liked, and sends an
 * unlike or a like request. On success it adjusts the bean's likeCount by one, flips likeStatus,
 * redraws the count label and icon, and sends a page click track with result 2 for unlike or 1 for
 * like. Likes also send a separate click track at once, before any response, and a stat report
 * runs on the IO dispatcher when the activity has a param.
 */
package com.galleza.shayla

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api.PostApi
import app.media.ViewJobBinder
import com.galleza.shayla.track.PostLikeClickTrack
import com.galleza.shayla.track.PostPageLikeClickTrack
import com.galleza.shayla.util.reqWithScopeDefaults
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LikeClickListener(
    private val activity: TimelinePostActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isRapidClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            handleLikeClick(v)
        }
        ViewJobBinder.bind(job, v)
    }

    private fun handleLikeClick(v: View) {
        // Captured once, so both request branches, the tracking check and the stat report all act
        // on the state before the tap; for example, status 1 sends an unlike and reports false.
        val isLiked = activity.requireBean().likeStatus == 1
        if (isLiked) {
            activity.reqWithScopeDefaults(
                PostApi::class.java,
                { unlikeTimelinePost(activity) },
                success = { _ ->
                    activity.requireBean().apply { likeCount -= 1 }
                    activity.requireBean().apply { likeStatus = 0 }

                    activity.findViewById<TextView>(R.id.like_count).text =
                        activity.requireBean().likeCount.toString()
                    activity.findViewById<ImageView>(R.id.like_icon)
                        .setImageResource(2131558540)

                    PostPageLikeClickTrack().apply {
                        bind(activity.requirePost())
                        result = 2
                    }.send()
                    activity.commentSent = true
                },
                fail = {
                    ToastUtil.show("取消点赞失败")
                })
        } else {
            activity.reqWithScopeDefaults(
                PostApi::class.java,
                { likeTimelinePost(activity) },
                success = { _ ->
                    activity.requireBean().apply { likeCount += 1 }
                    activity.requireBean().apply { likeStatus = 1 }

                    activity.findViewById<TextView>(R.id.like_count).text =
                        activity.requireBean().likeCount.toString()
                    activity.findViewById<ImageView>(R.id.like_icon)
                        .setImageResource(2131558539)

                    PostPageLikeClickTrack().apply {
                        bind(activity.requirePost())
                        result = 1
                    }.send()
                    activity.commentSent = true
                },
                fail = {
                    ToastUtil.show("点赞失败")
                })
        }
        if (!isLiked) {
            PostLikeClickTrack("dynaDetails").apply {
                bind(activity.requirePost())
            }.send()
        }

        // Runs right after the request is started, whether or not it later succeeds, and reports
        // the intended new state.
        activity.getParam()?.let {
            GlobalScope.launch(Dispatchers.IO) {
                reportLikeStat(it, !isLiked)
            }
        }
    }
}
