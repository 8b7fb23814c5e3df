/*
 * Handles a click by making the login view's hide_input view visible.
 * HideInputAndKeyboardClickListener hides it again.
 */
package com.galleza.shayla.ui.view

import android.view.View
import com.galleza.shayla.R

class ShowHideInputClickListener(private val loginView: LoginView): View.OnClickListener {
    override fun onClick(v: View?) {
        loginView.findViewById<View>(R.id.hide_input).visibility = View.VISIBLE
    }
}
