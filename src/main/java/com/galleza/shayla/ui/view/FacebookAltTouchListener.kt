/*
 * Makes a login option act like a pressable button. The pressed view dims to half alpha on touch
 * down and goes back to full alpha on lift or cancel, or when the finger slides outside the
 * touched view. The pressLeft flag carries state across one gesture's events, so a lift after
 * leaving the bounds does nothing. A lift inside sends a facebook LoginTypeClick and dismisses the
 * login view.
 */
package com.galleza.shayla.ui.view

import android.view.MotionEvent
import android.view.View
import app.media.bind
import com.galleza.shayla.LoginTypeClick
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FacebookAltTouchListener constructor(private val pressedView: View, private val loginView: LoginView) : View.OnTouchListener {
    private var pressLeft = false

    override fun onTouch(v: View, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                // A down that ClickGuard flags as a fast repeat returns false, leaving the event
                // to the view's own handling with no dimming.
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
                    LoginTypeClick("facebook").send()
                    loginView.onDismiss()
                }.bind(v)

            }
            MotionEvent.ACTION_MOVE -> {
                // Bounds are in the touched view's own coordinates: with width 200, an x of 210 or
                // -1 counts as leaving, and pressLeft stays set until the next down.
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
