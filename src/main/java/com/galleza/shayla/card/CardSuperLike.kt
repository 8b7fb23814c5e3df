/*
 * Declares the "matchcard_superlike_click" event with Click type through @Track, carrying mutable
 * from and result strings, with path info and real-time off.
 */
package com.galleza.shayla.card

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_etype = LogType.Click,
    md_eid = "matchcard_superlike_click",
    isCarryPathInfo = false,
    isRealTime = false
)
data class CardSuperLike(
    var from: String,
    var result: String
) : AppTrack()
