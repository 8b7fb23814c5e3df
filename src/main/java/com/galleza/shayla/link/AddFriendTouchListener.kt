/*
 * Turns touches on the reply button of the friend-request notice into a press-and-release click. A
 * press dims targetView to half alpha. A release inside the view's bounds restores alpha, sends a
 * VideoFriendRequest(0) event, hides the notice container and posts a reply for activity.otherUid
 * through RetrofitManager.sendBody, with ReplyInvitationSuccess and ReplyInvitationFailure as
 * callbacks. Moving out of bounds or a cancel only restores full alpha and returns false. The UI
 * work runs in coroutines on Dispatchers.Main, each passed to bind with v.
 */
package com.galleza.shayla.link

import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.api.FriendService
import app.match.store.QuickMatchState
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.R
import com.galleza.shayla.http.ApiReplyRequestParam
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 好友申请通知的回复按钮点击事件
 * @param targetView 目标View
 * @param activity VideoLoveLinkOne2OneActivity实例
 */
class AddFriendTouchListener(
        private val targetView: View,
        private val activity: VideoLoveLinkOne2OneActivity
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A press flagged by ClickGuard is left unconsumed, and targetView is not dimmed.
                if (ClickGuard.isFastClick(v)) {
                    return false
                }
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5f
                }.bind(v)
            }
            MotionEvent.ACTION_UP -> {
                // The bounds test uses view-local coordinates, so x from 0 to v.width counts as
                // inside. For example, on a 100-wide view, lifting at x = 120 skips the reply and
                // only resets alpha.
                if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    targetView.alpha = 1f
                    return false
                }
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1f
                    VideoFriendRequest(0).send()
                    activity.findViewById<ConstraintLayout>(R.id.add_friend_notify_container).clearAnimation()
                    activity.findViewById<ConstraintLayout>(R.id.add_friend_notify_container).visibility = View.GONE
                    RetrofitManager.sendBody(FriendService::class.java,
                            { service -> service.reply(ApiReplyRequestParam(activity.otherUid, 3, QuickMatchState.countryCode)) },
                            ReplyInvitationSuccess, ReplyInvitationFailure)
                }.bind(v)
            }
            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1f
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    targetView.alpha = 1f
                    return false
                }
            }
        }
        // Returning true consumes the event, so the rest of the gesture, including ACTION_UP,
        // keeps reaching this listener.
        return true
    }
}
