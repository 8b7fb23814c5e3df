/*
 * Background click handler that resets the script background view and opens the script selection
 * dialog on the main thread.
 */
package com.galleza.shayla.voice

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.media.bindUI
import com.galleza.shayla.R
import com.galleza.shayla.voice.widget.ScriptBackgroundView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScriptBackgroundClickListener(private val activity: VoiceCardCreateActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            (activity.findViewById<ScriptBackgroundView>(R.id.script_background)).reset()
            // The isShowing check keeps the dialog from being shown again while it is already
            // open.
            if (!activity.selectScriptDialog.isShowing) {
                activity.selectScriptDialog.show()
            }
        }.bindUI(view)
    }
}
