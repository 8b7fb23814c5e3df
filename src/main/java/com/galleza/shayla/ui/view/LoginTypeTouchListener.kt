/*
 * Gives press feedback only, with no login action. The target is dimmed to half alpha on an
 * accepted press. Full alpha comes back on release, on cancel, or once the pointer moves outside
 * the touched view's bounds. No state is kept between events.
 */
package com.galleza.shayla.ui.view

import android.view.MotionEvent
import android.view.View
import app.media.bind
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginTypeTouchListener(
    private val target: View,
    private val loginView: LoginView
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A press the ClickGuard reports as fast returns false without dimming the target.
                if(ClickGuard.isFastClick(view)) return false
                GlobalScope.launch(Dispatchers.Main) {
                    target.alpha = 0.5f
                }.bind(view)
            }

            MotionEvent.ACTION_UP -> {
                GlobalScope.launch(Dispatchers.Main) {
                    target.alpha = 1f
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
                    target.alpha = 1f
                    return false
                }
            }
        }
        // Returning true consumes the event, so the view's own onTouchEvent and any click handling
        // it does are skipped.
        return true
    }
}
