/*
 * Decides whether the soft keyboard is open from how much of the root view's height lies below the
 * visible window frame. Above 200 pixels it sets phoneLoginEnabled. On the first layout after the
 * gap shrinks, it hides hide_input and clears the flag.
 */
package com.galleza.shayla.ui.view

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.shayla.R
import com.galleza.shayla.ui.view.LoginView.Companion.phoneLoginEnabled

class KeyboardVisibilityListener(private val loginView: LoginView) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val r = Rect()
        loginView.findViewById<ConstraintLayout>(R.id.login_root).getWindowVisibleDisplayFrame(r)
        val screenHeight = loginView.findViewById<ConstraintLayout>(R.id.login_root)
            .rootView
            .height
        // For example, a root height of 2000 and a frame bottom of 1200 give 800, which counts as
        // the keyboard being shown.
        val keypadHeight = screenHeight - r.bottom
        if (keypadHeight > 200) {
            loginView.phoneLoginEnabled = true
        } else {
            if (loginView.phoneLoginEnabled) {
                loginView.findViewById<View>(R.id.hide_input).visibility = View.GONE
                loginView.phoneLoginEnabled = false
            }
        }
    }
}
