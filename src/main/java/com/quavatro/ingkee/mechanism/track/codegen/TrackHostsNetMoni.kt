/*
 * Quality log event "hosts_net_moni", sent without real-time delivery or path info, with the
 * status code, duration and IP as typed fields.
 */
package com.quavatro.ingkee.mechanism.track.codegen

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_etype = LogType.Quality, md_eid = "hosts_net_moni", isCarryPathInfo = false, isRealTime = false)
data class TrackHostsNetMoni(
    var statusCode: Int,
    var duration: Long,
    var ip: String
    ) : ProguardKeep
