/*
 * Handles press-and-release on the like target for the one-to-one video screen. ACTION_DOWN dims
 * targetView. Moving outside the view's bounds marks the press as abandoned and restores full
 * opacity. ACTION_UP sends a like only if the finger never left the view. The pressLeft flag
 * carries this state across the events of one gesture and is reset on each ACTION_DOWN that passes
 * ClickGuard.
 */
package com.galleza.shayla

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.media.bindTo
import com.galleza.shayla.link.VideoGoodClick
import com.galleza.shayla.link.model.LikeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil

class LinkTouchListener(private val targetView: View, private val activity: IMVideoLinkOne2OneActivity) : View.OnTouchListener {
    private var pressLeft = false


    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ClickGuard.isFastClick(v)) return false
                pressLeft = false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5f
                }.bindTo(v)
            }
            // Bounds are in the view's own coordinates and inclusive. With a width of 100, x = 100
            // still counts as inside, while x = 101 sets pressLeft.
            MotionEvent.ACTION_MOVE -> {
                (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height).let {
                    if (it) {
                        pressLeft = true
                        targetView.alpha = 1f
                        return false
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1f
                    VideoGoodClick().send()
                    // The count and views update inside the like callback. invokePlayLikeMe and
                    // the toast run right after the call, without waiting for the callback.
                    LikeModel.like(activity.getOtherUid(), activity.model.liveId) {
                        activity.setGoodCount(activity.getGoodCount() + 1)
                        activity.findViewById<TextView>(R.id.other_good).text = activity.getGoodCount().toString()
                        activity.findViewById<ImageView>(R.id.iv_good).setVisibility(View.GONE)
                    }
                    activity.invokePlayLikeMe()
                    ToastUtil.show(ResourceUtil.getString(R.string.room_touch_like_tips))
                }.bindTo(v)
            }
            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1f
                return false
            }
        }
        // Actions not handled above return true here, so this listener reports them as consumed.
        return true
    }
}
