/*
 * Defines the vip_click tracking event, a click log carrying grade and from, flagged non-real-time
 * and without path info.
 */
package com.galleza.shayla

import inke.track.base.annotation.api.Track
import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

@Track(
    md_eid = "vip_click",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
data class VipClick(
    var grade: String,
    var from: String
) : AppTrack()
