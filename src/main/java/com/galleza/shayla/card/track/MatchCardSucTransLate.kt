/*
 * Declares a real-time click tracking event sent without path info. Its status field records the
 * state as ON or OFF from the companion.
 */
package com.galleza.shayla.card.track

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = true, md_eid = "matchcard_success_translate", md_etype = LogType.Click)
data class MatchCardSucTransLate(val status: String) : AppTrack() {
    companion object {
        const val ON: String = "on"
        const val OFF: String = "off"
    }
}
