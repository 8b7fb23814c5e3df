/*
 * Closes the message screen on a back click, ignoring repeat clicks, then logging and calling
 * finish on the main thread.
 */
package com.galleza.shayla

import android.view.View
import app.media.bind
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackClickListener(private val activity: IMMessageListNewActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isRepeatClick(v)) return
        // finish is called from the main dispatcher, where Activity methods are expected to run.
        GlobalScope.launch(Dispatchers.Main) {
            Logger.d(formatLog("onBackClick()"))
            activity.finish()
        }.bind(v)
    }
}
