/*
 * Mutable event class that @Track marks as a real-time quality event named live_stream_push,
 * without path info. Every field is a String that defaults to empty, so callers set only what they
 * have.
 */
package com.galleza.shayla.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_eid = "live_stream_push", md_etype = LogType.Quality, isRealTime = true, isCarryPathInfo = false)
class SDKLogTrack: ProguardKeep{
    /**
     * Numeric readings such as timestamp or bitrate must be turned into text before they are
     * assigned here.
     */
    var live_id: String = ""
    var timestamp: String = ""
    var bitrate: String = ""
    var encoder: String = ""
    var connect: String = ""
    var stream_type: String = ""
    var server_ip: String = ""
    var domain: String = ""
    var resolution: String = ""
    var fps: String = ""
    var delaytime: String = ""
    var capturefps: String = ""
    /**
     * These are named expos_*, not exposure_* as in SDKLogEntity, so copying between the two needs
     * explicit mapping.
     */
    var expos_value: String = ""
    var expos_point: String = ""
    var pk_fighting: String = ""
    var pk_status: String = ""
    var custom: String = ""
}
