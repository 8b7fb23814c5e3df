/*
 * When ClickGuard accepts a click and the current script has a background, it prepares the audio
 * again, reapplies the script and sinks a BackgroundChangeTrack event, all inside a main-thread
 * coroutine bound to the view.
 */
package com.galleza.shayla.voice

import android.view.View
import app.common.core.track.TrackManager
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.voice.track.BackgroundChangeTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClickListener7(private val activity: VoiceCardCreateActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        val job = GlobalScope.launch(Dispatchers.Main) {
            val script = activity.script.data.value
            if (script != null
                    && (script.getBackground(true) != null)) {

                // The record path comes first, and the script's local value is used instead of
                // accompany whenever it is non-null.
                activity.prepareAudio(
                    activity.record.path(),
                    if (script.local != null) script.local!! else script.accompany
                )
                activity.applyScript(script, true, false)
                // With no background this falls back to 0, so fromModel becomes "0".
                val oldId = script.getBackground(false)?.id ?: 0
                TrackManager.sink(BackgroundChangeTrack(
                    id = script.id.toString(),
                    fromModel = oldId.toString()
                ))
            }
        }
        ViewJobBinder.bind(job, view)
    }
}
