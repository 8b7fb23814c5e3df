package app.discover

import com.galleza.shayla.discover.track.IDiscoverTracker
import com.quavatro.ingkee.mechanism.track.Trackers

/**
 * Lets any discover tracker send itself through Trackers.sendTrackData.
 */
fun IDiscoverTracker.sendDiscoverTrack() {
    Trackers.sendTrackData(this)
}
