/*
 * Declares the "matchcard_loading_show" visit event through @Track; it has no fields, and its path
 * info and real-time flags are both off.
 */
package com.galleza.shayla.card

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_etype = LogType.Visit,
    md_eid = "matchcard_loading_show",
    isCarryPathInfo = false,
    isRealTime = false
)
class CardLoadingShow : AppTrack()
