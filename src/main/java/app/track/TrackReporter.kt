/*
 * Forwards any tracking object unchanged to Trackers.sendTrackData.
 */
package app.track

import com.quavatro.ingkee.mechanism.track.Trackers

object TrackReporter {

    @JvmStatic
    fun report(track: Any) {
        Trackers.sendTrackData(track)
    }
}
