/*
 * Declares click event friend_new_verify_click as a data class carrying is_agree as an integer.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "friend_new_verify_click",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
data class FriendNewVerifyClick(val is_agree: Int) : AppTrack()
