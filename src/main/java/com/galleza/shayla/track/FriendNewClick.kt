/*
 * Declares click event friend_new_click with a from string; the companion supplies friend and im
 * values for it.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "friend_new_click",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
class FriendNewClick(val from: String) : AppTrack() {
    companion object {
        const val FROM_FRIEND = "friend"
        const val FROM_IM = "im"
    }
}
