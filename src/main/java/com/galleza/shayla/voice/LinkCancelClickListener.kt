/*
 * Cancel handler that, after the fast-click check, drops the link alert accept listener and resets
 * the record dialog on the main thread.
 */
package com.galleza.shayla.voice

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindUI
import com.galleza.shayla.link.LinkAlertManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LinkCancelClickListener(private val activity: VoiceCardCreateActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // Cleared so a later accept no longer reaches the old listener.
            LinkAlertManager.instance.acceptListener = null
            activity.recordDialog.reset()
        }.bindUI(view)
    }
}
