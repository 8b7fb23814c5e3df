/*
 * Declares the window_post_v2 action event, which extends no track base class and sends itself
 * through send.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "window_post_v2",
    md_etype = LogType.Action,
    isRealTime = false,
    isCarryPathInfo = false
)
class LuckyBallPresent : ProguardKeep {

    /**
     * Hands this instance straight to Trackers.sendTrackData, with no checks first.
     */
    fun send() {
        Trackers.sendTrackData(this)
    }

}
