/*
 * Abstract tracking base whose send hands the event object itself to Trackers.sendTrackData.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers

abstract class AppTrack : ProguardKeep {
    fun send() {
        Trackers.sendTrackData(this)
    }
}
