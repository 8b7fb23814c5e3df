/*
 * When ClickGuard accepts a click, a main-thread coroutine bound to the view stops playback,
 * pauses the background and avatar views, and calls publish. It then sinks a PublishClickTrack
 * event.
 */
package com.galleza.shayla.voice

import android.view.View
import app.common.core.track.TrackManager
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.custom.HomeBigAvatarView
import com.galleza.shayla.voice.track.PublishClickTrack
import com.galleza.shayla.voice.widget.ScriptBackgroundView
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClickListener9(private val activity: VoiceCardCreateActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        val job = GlobalScope.launch(Dispatchers.Main) {
            activity.stopPlayback()
            // Both views are looked up with findViewById on every click, and no reference to them
            // is kept.
            activity.findViewById<ScriptBackgroundView>(R.id.script_background).onPause()
            activity.findViewById<HomeBigAvatarView>(R.id.voice_avatar).pause()
            activity.publish()
            // With no background the model id is sent as "0", while the id comes from
            // activity.script.id().
            val bgId = activity.script.background()?.id ?: 0
            TrackManager.sink(PublishClickTrack(
                id = activity.script.id().toString(),
                modelId = bgId.toString()
            ))
        }
        ViewJobBinder.bind(job, view)
    }
}
