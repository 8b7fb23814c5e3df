/*
 * The same "hosts_net_moni" quality event with every value held as a string. send passes this
 * object to Trackers.sendTrackData.
 */
package com.quavatro.ingkee.serviceinfo.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_etype = LogType.Quality, md_eid = "hosts_net_moni", isCarryPathInfo = false, isRealTime = false)
class HostMonitorTrack(
    val statusCode: String,
    val duration: String,
    val ip: String
) :ProguardKeep{
    fun send() {
        Trackers.sendTrackData(this)
    }
}
