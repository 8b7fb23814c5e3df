/*
 * Action-type tracking event with id vip_pay_result that carries grade, result and from values and
 * is sent non-real-time without path info.
 */
package com.galleza.shayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "vip_pay_result", md_etype = LogType.Action)
data class VipPayClick(
        var grade: String,
        var result: String,
        var from : String
): AppTrack()
