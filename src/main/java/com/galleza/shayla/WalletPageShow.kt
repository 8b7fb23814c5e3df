/*
 * Visit-type tracking event with id wallet_page_show that carries from and tab values and is sent
 * non-real-time without path info.
 */
package com.galleza.shayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "wallet_page_show", md_etype = LogType.Visit)
data class WalletPageShow(
        var from: String,
        var tab: String
): AppTrack()
