/*
 * Declares a real-time click tracking event sent without path info. Its result field takes SUCCESS
 * or NO_COIN from the companion.
 */
package com.galleza.shayla.card.track

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = true, md_eid = "matchcard_superlike_popup_comfirm", md_etype = LogType.Click)
data class SuperLikeConfirmClickResult(val result: String) : AppTrack() {
    companion object {
        const val SUCCESS = "SUCCESS"
        const val NO_COIN = "no_coin"
    }
}
