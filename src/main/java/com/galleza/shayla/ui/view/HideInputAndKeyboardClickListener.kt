/*
 * Handles a click by hiding the hide_input view in the login view. When the login view's context
 * is an Activity, it also closes the soft keyboard using the login view's window token.
 */
package com.galleza.shayla.ui.view

import android.app.Activity
import android.view.View
import app.device.KeyboardUtil
import com.galleza.shayla.R

class HideInputAndKeyboardClickListener(private val loginView: LoginView): View.OnClickListener {
    override fun onClick(v: View?) {
        loginView.findViewById<View>(R.id.hide_input).visibility = View.GONE
        if(loginView.context is Activity) {
            KeyboardUtil.hideKeyboard(loginView.context as Activity, loginView.windowToken)
        }
    }
}
