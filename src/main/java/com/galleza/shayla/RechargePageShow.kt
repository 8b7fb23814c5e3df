/*
 * A visit track event named recharge_page_show that records the source the recharge page was shown
 * from.
 */
package com.galleza.shayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "recharge_page_show", md_etype = LogType.Visit)
data class RechargePageShow(
        var source: String
): AppTrack()
