/*
 * Abstract base whose send passes the subclass instance itself to Trackers.sendTrackData, as
 * AppTrack does.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers

abstract class BaseDateUtilTrackBean : ProguardKeep {

    fun send() {
        Trackers.sendTrackData(this)
    }

}
