/*
 * A click listener that keeps a LoginView owner, and its onClick takes no action.
 */
package com.galleza.shayla.ui.view

import android.view.View

class LoginViewOwnerClickListenerA(private val owner: LoginView) : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
