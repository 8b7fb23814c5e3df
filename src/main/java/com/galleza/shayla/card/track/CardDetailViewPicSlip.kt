/*
 * Declares a real-time click tracking event for sliding pictures, sent without path info. Its view
 * field takes PREVIOUS or NEXT from the companion.
 */
package com.galleza.shayla.card.track

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = true, md_eid = "matchcard_userpage_pic_slip", md_etype = LogType.Click)
data class CardDetailViewPicSlip(val view: String) : AppTrack() {
    companion object {
        const val PREVIOUS = "previous"
        const val NEXT = "next"
    }
}
