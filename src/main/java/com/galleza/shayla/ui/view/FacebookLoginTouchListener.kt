/*
 * Gives press feedback for the Facebook login button and triggers the login when the press is
 * released. The target view is dimmed to half alpha on press. On release, on the main dispatcher,
 * it restores full alpha, sends a "facebook" LoginTypeClick event and dismisses the login view.
 * Moving the pointer outside the view's bounds restores alpha and sets pressLeft, which stops the
 * later release from doing anything.
 */
package com.galleza.shayla.ui.view

import android.view.MotionEvent
import android.view.View
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.LoginTypeClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FacebookLoginTouchListener(
    private val target: View,
    private val loginView: LoginView
) : View.OnTouchListener {
    /**
     * Cleared at each accepted ACTION_DOWN, set by ACTION_MOVE once the pointer leaves the bounds,
     * and read by ACTION_UP.
     */
    private var pressLeft = false

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A press the ClickGuard reports as fast returns false before pressLeft is reset,
                // so the view is not dimmed.
                if(ClickGuard.isFastClick(view)) return false
                pressLeft = false
                GlobalScope.launch(Dispatchers.Main) {
                    target.alpha = 0.5f
                }.bind(view)
            }

            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    target.alpha = 1f
                    LoginTypeClick("facebook").send()
                    loginView.onDismiss()
                }.bind(view)
            }

            MotionEvent.ACTION_CANCEL -> {
                target.alpha = 1f
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                // Finger left the view bounds: restore the alpha and stop tracking
                if (event.x < 0 || event.x > view.width
                    || event.y < 0 || event.y > view.height
                ) {
                    pressLeft = true
                    target.alpha = 1f
                    return false
                }
            }
        }
        // Returning true consumes the event, so the view's own onTouchEvent is not called for it.
        return true
    }

}
