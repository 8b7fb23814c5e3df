/*
 * A click track event named recharge_page_click that carries the price and the source.
 */
package com.galleza.shayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "recharge_page_click", md_etype = LogType.Click)
data class RechargePageClick(
        var price: Float,
        var source: String
): AppTrack()
