/*
 * Back button handler: it ignores rapid repeat taps, then logs and finishes the activity on the
 * main thread, with the job bound to the clicked view.
 */
package com.galleza.shayla

import android.view.View
import app.media.bindToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard

internal class TopBarBackClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.d(formatLog("onBackClick()"))
            activity.finish()
        }.bindToView(v)
    }
}
