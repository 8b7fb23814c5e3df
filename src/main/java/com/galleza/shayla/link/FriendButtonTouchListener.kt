/*
 * Turns touches on the add-friend button into a press-and-release click. A press dims targetView
 * to half alpha. A release that never left the view's bounds restores alpha, sends
 * VideoFriendClick and FriendApply("video") events, and posts a request built by
 * FriendRequestBlock(activity) through RetrofitManager.sendBody. pressLeft is set by ACTION_MOVE
 * and reset on each accepted ACTION_DOWN, and it records whether the finger left the bounds.
 */
package com.galleza.shayla.link

import android.view.MotionEvent
import android.view.View
import app.api.FriendService
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.track.FriendApply
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 加好友按钮点击事件
 * @param targetView 目标View
 * @param activity VideoLoveLinkOne2OneActivity实例
 */
class FriendButtonTouchListener(
        private val targetView: View,
        private val activity: VideoLoveLinkOne2OneActivity
) : View.OnTouchListener {
    /**
     * Stays true from the first move outside the bounds until the next accepted ACTION_DOWN.
     * Moving back inside before lifting therefore still sends no request.
     */
    private var pressLeft = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A press flagged by ClickGuard is left unconsumed, and pressLeft keeps its
                // previous value.
                if(ClickGuard.isFastClick(v)) {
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
                    VideoFriendClick().send()
                    FriendApply("video").send()
                    RetrofitManager.sendBody(
                        FriendService::class.java,
                        FriendRequestBlock(activity),
                        FriendRequestSuccess,
                        FriendRequestFailure
                    )
                }.bind(v)
            }
            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1f
                return false
            }
            MotionEvent.ACTION_MOVE -> {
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
