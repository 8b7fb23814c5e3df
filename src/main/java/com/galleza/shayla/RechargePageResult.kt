/*
 * An action track event named recharge_page_result that carries the product, the bill id, the
 * error code and text, the result and the source of a recharge.
 */
package com.galleza.shayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "recharge_page_result", md_etype = LogType.Action)
data class RechargePageResult(
        var product: String,
        var bill_id: String,
        var err_code: Int,
        var err_info: String,
        var result: String,
        var source: String
): AppTrack()
