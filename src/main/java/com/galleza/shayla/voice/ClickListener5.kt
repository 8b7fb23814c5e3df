/*
 * Ignores clicks that ClickGuard treats as too fast. Otherwise it starts a main-thread coroutine
 * that only suspends for Int.MAX_VALUE milliseconds, and binds that job to the clicked view.
 */
package com.galleza.shayla.voice

import android.view.View
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ClickListener5(private val activity: VoiceCardCreateActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        val job = GlobalScope.launch(Dispatchers.Main) {
            delay(Int.MAX_VALUE.toLong())
        }
        // The job is tied to the clicked view
        ViewJobBinder.bind(job, view)
    }
}
