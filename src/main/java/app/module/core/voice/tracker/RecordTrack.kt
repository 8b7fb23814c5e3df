package app.module.core.voice.tracker

import com.quavatro.ingkee.mechanism.track.Trackers

/**
 * Sends the events of the voice card recording flow.
 */
object RecordTrack {

    @JvmStatic
    fun report(track: Any) {
        Trackers.sendTrackData(track)
    }
}
