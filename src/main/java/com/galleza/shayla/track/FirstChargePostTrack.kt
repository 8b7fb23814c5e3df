/*
 * Declares action event first_recharge_post on UserTrack, carrying one recharge path that defaults
 * to an empty string.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "first_recharge_post",
    md_etype = LogType.Action,
    isCarryPathInfo = false,
    isRealTime = false
)
class FirstChargePostTrack(val recharge_path: String = "") : UserTrack()
