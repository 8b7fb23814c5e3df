/*
 * Turns touches on the like button into a press-and-release click. pressLeft, set by the move
 * handler, tracks whether the finger left the view since the accepted ACTION_DOWN. A clean release
 * restores targetView's alpha and sends VideoGoodClick. It then asks LikeModel.instance to like
 * activity.otherUid for activity.model.uid, calls activity.callShowLikeOrange and shows the
 * like_hint toast. The callback passed to like increments activity.otherGood, writes it to
 * other_good and hides iv_good.
 */
package com.galleza.shayla.link

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.media.bind
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import com.galleza.shayla.R
import com.galleza.shayla.link.model.LikeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 点赞按钮点击事件
 * @param targetView 目标View
 * @param activity VideoLoveLinkOne2OneActivity实例
 */
class GoodButtonTouchListener(
        private val targetView: View,
        private val activity: VideoLoveLinkOne2OneActivity
) : View.OnTouchListener {
    private var pressLeft = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ClickGuard.isFastClick(v)) {
                    return false
                }
                pressLeft = false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5f
                }.bind(v)
            }
            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1f
                    VideoGoodClick().send()
                    // The counter and icon change only when LikeModel invokes this callback. For
                    // example, otherGood 4 becomes 5, and other_good then shows "5".
                    LikeModel.instance.like(activity.otherUid, activity.model.uid) {
                        activity.otherGood += 1
                        activity.findViewById<TextView>(R.id.other_good).text = activity.otherGood.toString()
                        activity.findViewById<ImageView>(R.id.iv_good).visibility = View.GONE
                    }
                    activity.callShowLikeOrange()
                    ToastUtil.show(ResourceUtil.getString(R.string.like_hint))
                }.bind(v)
            }
            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1f
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving outside the view, for example to y = -3 above the top edge, sets
                // pressLeft, so the later ACTION_UP sends no like.
                if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    pressLeft = true
                    targetView.alpha = 1f
                    return false
                }
            }
        }
        return true
    }

}
