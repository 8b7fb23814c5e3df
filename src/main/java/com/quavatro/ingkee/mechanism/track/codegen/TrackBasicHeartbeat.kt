/*
 * Bean of the heartbeat event, logged as Basic with isRealTime and isCarryPathInfo false. Every
 * value is a string that starts empty, including the duration and the coordinates.
 */
package com.quavatro.ingkee.mechanism.track.codegen

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_etype = LogType.Basic, md_eid = "heartbeat", isCarryPathInfo = false, isRealTime = false)
class TrackBasicHeartbeat : ProguardKeep {
    var action: String = ""
    var duration_ms: String = ""
    var errcode: String = ""
    var latitude: String = ""
    var longitude: String = ""
}
