/*
 * Handles touches on the phone login option as a press with visual feedback. Down dims the pressed
 * view to 0.5 alpha unless ClickGuard sees a fast repeat. Leaving the touched view's bounds or a
 * cancel restores full alpha, and leaving also sets pressLeft. A lift with pressLeft still false
 * sends a phone LoginTypeClick, shows the phone login layout and then, after a delay, focuses the
 * phone number field.
 */
package com.galleza.shayla.ui.view

import android.view.MotionEvent
import android.view.View
import app.media.bind
import com.galleza.shayla.LoginTypeClick
import com.galleza.shayla.R
import com.quavatro.ingkee.common.widget.InkeEditText
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PhoneTouchListener(private val pressedView: View, private val loginView: LoginView) : View.OnTouchListener {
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
                // Set by MOVE when the finger left the view, which has already restored alpha.
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    pressedView.alpha = 1.0f
                    LoginTypeClick("phone").send()
                    loginView.showPhoneLoginLayout()
                    // Focus the phone number field once the layout has been shown
                    loginView.findViewById<InkeEditText>(R.id.edit_phone_num).postDelayed({
                        // This runs 300 ms later from the field's message queue and finds the
                        // field by id again at that moment.
                        loginView.findViewById<InkeEditText>(R.id.edit_phone_num).requestFocus()
                    }, 300)
                }.bind(v)
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: with width 200, an x of -5 or 201 counts as leaving, and only the next
                // down resets the flag.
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
