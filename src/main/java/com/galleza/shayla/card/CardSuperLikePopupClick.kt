/*
 * Declares the "matchcard_superlike_popup_click" click event through @Track, holding one mutable
 * result string, with path info and real-time flags both off.
 */
package com.galleza.shayla.card

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_etype = LogType.Click,
    md_eid = "matchcard_superlike_popup_click",
    isCarryPathInfo = false,
    isRealTime = false
)
data class CardSuperLikePopupClick(var result: String) : AppTrack()
