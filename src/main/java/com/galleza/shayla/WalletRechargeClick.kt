/*
 * Click-type tracking event with id wallet_recharge_click that carries product and source values
 * and is sent non-real-time without path info.
 */
package com.galleza.shayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "wallet_recharge_click", md_etype = LogType.Click)
data class WalletRechargeClick(
        var product: String,
        var source: String
): AppTrack()
