/*
 * On a click not flagged by ClickGuard, passes the LoginView's phoneNum and areaCode to its
 * onResult from a main-dispatcher coroutine.
 */
package com.galleza.shayla.ui.view

import android.view.View
import app.media.bind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.ui.view.LoginView.Companion.phoneNum
import com.galleza.shayla.ui.view.LoginView.Companion.areaCode

class ResultClickListener (
        val loginView: LoginView
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            // Both values are read when the coroutine runs, not when the listener is built.
            loginView.onResult(loginView.phoneNum, loginView.areaCode)
        }.bind(view)
    }
}
