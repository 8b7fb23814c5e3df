/*
 * Base class for per-user events, where send() passes the instance itself to
 * Trackers.sendTrackData.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers

/**
 * 以用户为单位的事件上报
 */
abstract class UserTrack : ProguardKeep {

    fun send() {
        Trackers.sendTrackData(this)
    }
}
