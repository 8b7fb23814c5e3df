/*
 * Declares a real-time click tracking event sent without path info, carrying one type string.
 */
package com.galleza.shayla.card.track

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = true, md_eid = "matchcard_success_emoji_click", md_etype = LogType.Click)
data class MatchCardSucEmojiClick(val type: String) : AppTrack() {
    /**
     * These four constants are the values used for the type field: LOVE, HAPPY, KISS and HEY.
     */
    companion object {
        const val LOVE: String = "love"
        const val HAPPY: String = "happy"
        const val KISS: String = "kiss"
        const val HEY: String = "hey"
    }
}
