/*
 * Declares a real-time click tracking event sent without path info. Its result field takes CONFIRM
 * or CANCEL from the companion.
 */
package com.galleza.shayla.card.track

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = true, md_eid = "matchcard_superlike_popup_click", md_etype = LogType.Click)
data class SuperLikeConfirmClick(val result: String) : AppTrack() {
    companion object {
        const val CONFIRM = "comfirm"
        const val CANCEL = "cancel"
    }
}
