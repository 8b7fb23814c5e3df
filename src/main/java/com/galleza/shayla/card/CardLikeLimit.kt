/*
 * Declares the "matchcard_like_limit" action event through @Track; it has no fields, and its path
 * info and real-time flags are both off.
 */
package com.galleza.shayla.card

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_etype = LogType.Action,
    md_eid = "matchcard_like_limit",
    isCarryPathInfo = false,
    isRealTime = false
)
class CardLikeLimit : AppTrack()
