/*
 * Click event blocked_user_popup_click carrying one integer result; as a data class it gets value
 * equality and toString.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "blocked_user_popup_click",
    isCarryPathInfo = false,
    isRealTime = false,
    md_etype = LogType.Click
)
data class BlockedUserPopupClick(
    val result: Int
) : AppTrack()
