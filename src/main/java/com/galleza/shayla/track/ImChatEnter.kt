/*
 * Declares action event im_chat_enter as a data class with a from string; the companion lists four
 * values for it: massage, matchcard, friend and friend_userprofile.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "im_chat_enter",
    md_etype = LogType.Action,
    isCarryPathInfo = false,
    isRealTime = false
)
data class ImChatEnter(
    val from: String
) : AppTrack() {
    companion object {
        const val MASSAGE = "massage"
        const val MATCH_CARD = "matchcard"
        const val FRIEND = "friend"
        const val FRIEND_USERPROFILE = "friend_userprofile"

    }
}
