/*
 * Declares the "matchcard_superlike_popup_show" visit event through @Track, carrying one mutable
 * from string, with path info and real-time flags both off.
 */
package com.galleza.shayla.card

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_etype = LogType.Visit,
    md_eid = "matchcard_superlike_popup_show",
    isCarryPathInfo = false,
    isRealTime = false
)
data class CardSuperLikeShow(
    var from: String
) : AppTrack()
