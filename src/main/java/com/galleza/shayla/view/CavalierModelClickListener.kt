/*
 * Click handler that starts CavalierActivity for the view model's user, in a main-thread coroutine
 * bound to the clicked view.
 */
package com.galleza.shayla.view

import android.view.View
import com.galleza.shayla.user.cavalier.CavalierActivity
import com.galleza.shayla.viewmodel.UserInfoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard

class CavalierModelClickListener(private val model: UserInfoViewModel) : View.OnClickListener {
    override fun onClick(it: View) {
        if (ClickGuard.isFastClick(it)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // userId is read when the coroutine runs, not when the listener is built.
            CavalierActivity.Launcher(it.context, model.userId).start()
        }
        ViewJobBinder.bind(job, it)
    }
}
