/*
 * Declares action event first_recharge_click on UserTrack, with click type and recharge path
 * strings that default to empty.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "first_recharge_click",
    md_etype = LogType.Action,
    isCarryPathInfo = false,
    isRealTime = false
)
class FirstChargeClickTrack(
    val click_type: String = "",
    val recharge_path: String = ""
) : UserTrack()
