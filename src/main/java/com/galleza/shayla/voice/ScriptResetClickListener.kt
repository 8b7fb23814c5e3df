/*
 * Reset handler that, on the main thread, clears the activity UI and the script background. It
 * then calls script() on the script view model and reports a change event.
 */
package com.galleza.shayla.voice

import android.view.View
import app.base.android.ui.click.guard.ClickGuard
import app.core.feature.track.ScriptStatusReporter
import app.media.bindUI
import com.galleza.shayla.R
import com.galleza.shayla.voice.track.ScriptChangeTrack
import com.galleza.shayla.voice.widget.ScriptBackgroundView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ScriptResetClickListener(private val activity: VoiceCardCreateActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.resetUi()
            (activity.findViewById<ScriptBackgroundView>(R.id.script_background)).reset()
            activity.scriptViewModel.apply {
                script()
                // The report reads id() and background() after script() has run. A missing
                // background is reported as id 0, and both ids are sent as strings.
                ScriptStatusReporter.report(
                    ScriptChangeTrack(
                        scriptId = id().toString(),
                        backgroundId = (background()?.id ?: 0).toString()
                    )
                )
            }
        }.bindUI(view)
    }
}
