/*
 * Declares the "matchcard_get_boost_click" click event through @Track, holding one mutable result
 * string, with path info and real-time flags off.
 */
package com.galleza.shayla.card

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_etype = LogType.Click,
    md_eid = "matchcard_get_boost_click",
    isCarryPathInfo = false,
    isRealTime = false
)
data class CardGetBoostClick(
    var result: String
) : AppTrack()
