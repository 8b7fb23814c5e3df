/*
 * Opens the voice card creation screen on click, dropping clicks that ClickGuard.isFastClick flags
 * and launching on the main dispatcher with the job bound to the clicked view.
 */
package com.galleza.shayla.view

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindView
import com.galleza.shayla.voice.VoiceCardCreateActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CreateVoiceCardClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            VoiceCardCreateActivity.Builder(view.context).launch()
        }.bindView(view)
    }
}
