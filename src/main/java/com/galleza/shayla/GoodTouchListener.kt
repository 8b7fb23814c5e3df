/*
 * Drives the like button of the one-to-one video screen by touch. A press dims targetView. A
 * release inside the view restores the alpha, sends a VideoGoodClick event, requests a like for
 * the other user, plays the like effect and shows a hint. Sliding out of the view or a cancel only
 * restores the alpha.
 */
package com.galleza.shayla

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.android.ui.click.guard.ClickGuard
import app.media.bind
import app.toast.ToastUtil
import app.util.ResourceUtil
import com.galleza.shayla.link.VideoGoodClick
import com.galleza.shayla.link.model.LikeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 点赞按钮：按下变暗，抬起时点赞对方
 */
internal class GoodTouchListener(
    private val targetView: View,
    private val activity: IMVideoLinkOne2OneActivity
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A fast repeat press returns false and leaves the view undimmed.
                if (ClickGuard.isFastClick(v)) {
                    return false
                }
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5f
                }.bind(v)
            }
            MotionEvent.ACTION_UP -> {
                // Event coordinates are relative to v, so a release outside 0..width and 0..height
                // counts as sliding off: the alpha is restored and no like is sent. Example: on a
                // view 100 px wide, a release at x = 120 sends nothing.
                if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    targetView.alpha = 1f
                    return false
                }
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1f
                    VideoGoodClick().send()
                    // The count text and the hidden iv_good change only inside the callback passed
                    // to like. The effect and the toast below do not depend on that callback.
                    LikeModel.like(activity.getOtherUid(), activity.model.liveId) {
                        activity.setGoodCount(activity.getGoodCount() + 1)
                        activity.findViewById<TextView>(R.id.other_good).text = activity.getGoodCount().toString()
                        activity.findViewById<ImageView>(R.id.iv_good).visibility = View.GONE
                    }
                    activity.invokePlayLikeMe()
                    ToastUtil.show(ResourceUtil.getString(R.string.like_hint))
                }.bind(v)
            }
            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1f
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving outside the bounds undoes the dim and returns false. A move inside falls
                // through to return true.
                if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    targetView.alpha = 1f
                    return false
                }
            }
        }
        // Consumes the press, an in-bounds release and an in-bounds move.
        return true
    }
}
