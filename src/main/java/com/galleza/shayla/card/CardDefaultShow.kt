/*
 * Declares the "matchcard_default_show" visit event through @Track; it has no fields and sets
 * isCarryPathInfo and isRealTime to false.
 */
package com.galleza.shayla.card

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_etype = LogType.Visit,
    md_eid = "matchcard_default_show",
    isCarryPathInfo = false,
    isRealTime = false
)
class CardDefaultShow : AppTrack()
