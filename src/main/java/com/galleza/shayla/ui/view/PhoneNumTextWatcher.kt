/*
 * Keeps the phone-login controls in step with whether the phone number text is empty, checked
 * after each edit. Non-empty text shows the clear icon and enables the login button. Empty text
 * hides the icon and disables the button. When abGroup is 2, the button text stays white in both
 * states. Any other group switches between two fixed colors by state.
 */
package com.galleza.shayla.ui.view

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.ui.view.LoginView.Companion.abGroup

class PhoneNumTextWatcher(private val loginView: LoginView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // A null Editable counts as length 0, so it takes the empty branch.
        if ((s?.length ?: 0) > 0) {
            loginView.findViewById<ImageView>(R.id.clear_phone_num).visibility = View.VISIBLE
            loginView.findViewById<TextView>(R.id.btn_phone_login).isEnabled = true
            if(loginView.abGroup == 2) {
                loginView.findViewById<TextView>(R.id.btn_phone_login)
                    .setTextColor(Color.WHITE)
            } else {
                loginView.findViewById<TextView>(R.id.btn_phone_login)
                    .setTextColor(Color.parseColor("#FF00DDCC"))
            }
        } else {
            // INVISIBLE rather than GONE keeps the icon's layout space, so neighbouring views do
            // not shift.
            loginView.findViewById<ImageView>(R.id.clear_phone_num).visibility = View.INVISIBLE
            loginView.findViewById<TextView>(R.id.btn_phone_login).isEnabled = false
            if(loginView.abGroup == 2) {
                loginView.findViewById<TextView>(R.id.btn_phone_login)
                    .setTextColor(Color.WHITE)
            } else {
                loginView.findViewById<TextView>(R.id.btn_phone_login)
                    .setTextColor(Color.parseColor("#80777777"))
            }

        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
