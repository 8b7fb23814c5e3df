/*
 * Action-type tracking event with id wallet_recharge_result for a recharge outcome. It carries
 * product, bill id, an integer error code, error text, result and source, and is sent
 * non-real-time without path info.
 */
package com.galleza.shayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "wallet_recharge_result", md_etype = LogType.Action)
data class WalletRechargeResult(
        var product: String,
        var bill_id: String,
        var err_code: Int,
        var err_info: String,
        var result: String,
        var source: String
): AppTrack()
