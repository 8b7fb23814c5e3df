/*
 * Gives the reset control press feedback and runs a reset on a completed tap. Down dims the
 * pressed view to 0.5 alpha unless ClickGuard reports a fast repeat. Leaving the touched view's
 * bounds sets pressLeft and restores alpha, and a cancel also restores it. A lift without
 * pressLeft restores alpha and calls onReset on the login view; unlike the other listeners here,
 * no LoginTypeClick is sent.
 */
package com.galleza.shayla.ui.view

import android.view.MotionEvent
import android.view.View
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ResetTouchListener(private val pressedView: View, private val loginView: LoginView) : View.OnTouchListener {
    private var pressLeft = false

    override fun onTouch(v: View, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ClickGuard.isFastClick(v)) return false
                pressLeft = false
                GlobalScope.launch(Dispatchers.Main) {
                    pressedView.alpha = 0.5f
                }.bind(v)
            }
            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    pressedView.alpha = 1.0f
                    loginView.onReset()
                }.bind(v)
            }
            MotionEvent.ACTION_MOVE -> {
                // The bounds are the touched view's own size, and pressLeft stays true even if the
                // finger returns inside.
                if (e.x < 0 || e.x > v.width || e.y < 0 || e.y > v.height) {
                    pressLeft = true
                    pressedView.alpha = 1.0f
                    return false
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                pressedView.alpha = 1.0f
                return false
            }
        }
        return true
    }
}
