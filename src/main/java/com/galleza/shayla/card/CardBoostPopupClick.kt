/*
 * Declares the "matchcard_boost_popup_click" click event through @Track; its one mutable field,
 * result, goes with the event, with path info and real-time off.
 */
package com.galleza.shayla.card

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_etype = LogType.Click,
    md_eid = "matchcard_boost_popup_click",
    isCarryPathInfo = false,
    isRealTime = false
)
data class CardBoostPopupClick(
    var result: String
) : AppTrack()
