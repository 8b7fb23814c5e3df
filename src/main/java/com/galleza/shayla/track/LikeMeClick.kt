/*
 * Declares click event who_likeme_click with an identity string, for which the companion offers
 * vip and not_vip.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "who_likeme_click",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
class LikeMeClick(val identity: String) : AppTrack() {
    companion object {
        const val VIP = "vip"
        const val NOT_VIP = "not_vip"
    }
}
