/*
 * Declares a real-time event logged as a visit rather than a click. Its from field takes CARD or
 * CARD_USER_INFO.
 */
package com.galleza.shayla.card.track

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = true, md_eid = "matchcard_superlike_popup_show", md_etype = LogType.Visit)
data class SuperLikeConfirmShow(val from: String) : AppTrack() {
    companion object {
        const val CARD = "matchcard"
        const val CARD_USER_INFO = "userpage"
    }
}
