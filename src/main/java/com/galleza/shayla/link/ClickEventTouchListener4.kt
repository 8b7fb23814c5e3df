/*
 * Makes a tap on a view open a user info card for the activity's other party, dimming targetView
 * to half opacity while pressed. DOWN clears pressLeft, a MOVE past v's edges sets it and restores
 * full opacity, and UP then returns false instead of opening the card. Both DOWN and UP run their
 * view work in main-thread coroutines bound to v.
 */
package com.galleza.shayla.link

import android.view.MotionEvent
import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindTo
import com.galleza.shayla.dialog.UserInfoCardDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClickEventTouchListener4(val targetView: View, val activity: VideoLoveLinkOne2OneActivity) : View.OnTouchListener {
    private var pressLeft = false
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A true result from the guard makes the listener return false right away, so no
                // dimming and no later open follow from this press.
                if (ClickGuard.checkEnabledWithGuard(v)) return false
                pressLeft = false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5f
                }.bindTo(v)
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1.0f
                    // The card is built for activity.otherUid and type 6, and a new dialog is
                    // created on every release instead of being cached.
                    UserInfoCardDialog(activity, uid = activity.otherUid, type = 6).show()
                }.bindTo(v)
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1.0f
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                // Returning false once the finger is outside lets the view's own touch handling
                // see the event.
                return if(event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    pressLeft = true
                    targetView.alpha = 1.0f
                    false
                } else {
                    true
                }
            }
        }
        return true
    }
}
