/*
 * When ClickGuard accepts a click, pauses the activity's player inside a main-thread coroutine,
 * and binds the resulting job to the clicked view through ViewJobBinder.
 */
package com.galleza.shayla.voice

import android.view.View
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClickListener6(private val activity: VoiceCardCreateActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.pausePlayer()
        }
        ViewJobBinder.bind(job, view)
    }
}
