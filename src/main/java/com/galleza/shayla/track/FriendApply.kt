/*
 * Declares action event friend_apply as a data class whose from string has MATCHED and VIDEO
 * companion values, which the plain String type does not enforce.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "friend_apply",
    md_etype = LogType.Action,
    isCarryPathInfo = false,
    isRealTime = false
)
data class FriendApply(val from: String) : AppTrack() {
    companion object {
        const val MATCHED = "matched"
        const val VIDEO = "video"
    }
}
