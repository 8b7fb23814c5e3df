/*
 * Passes any tracking object to Trackers.sendTrackData unchanged.
 */
package infra.app.common.data.track

import com.quavatro.ingkee.mechanism.track.Trackers

object TrackUtil {

    @JvmStatic
    fun track(track: Any) {
        Trackers.sendTrackData(track)
    }
}
