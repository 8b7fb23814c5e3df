/*
 * Declares the "matchcard_like" action event through @Track, holding one mutable from string, with
 * path info and real-time flags both off.
 */
package com.galleza.shayla.card

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_etype = LogType.Action,
    md_eid = "matchcard_like",
    isCarryPathInfo = false,
    isRealTime = false
)
data class CardLike(
    var from: String
) : AppTrack()
