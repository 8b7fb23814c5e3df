/*
 * Forwards a click to loginView.onAvatarClick from a coroutine on the main dispatcher, ignoring
 * clicks that ClickGuard.isFastClick flags.
 */
package com.galleza.shayla.ui.view

import android.view.View
import app.media.bind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.android.ui.click.guard.ClickGuard

class LoginViewClickListener1(
        val loginView: LoginView
) : View.OnClickListener {

    override fun onClick(view: View) {
        // A flagged click returns here, so onAvatarClick is not called.
        if (ClickGuard.isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            loginView.onAvatarClick()
        }.bind(view)
    }
}
