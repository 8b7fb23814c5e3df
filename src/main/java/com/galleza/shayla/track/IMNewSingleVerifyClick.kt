/*
 * Declares real-time click event im_new_single_verify_click with a result string, for which the
 * companion offers agree and ignore.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "im_new_single_verify_click",
    md_etype = LogType.Click,
    isRealTime = true,
    isCarryPathInfo = false
)
class IMNewSingleVerifyClick(val result: String) : AppTrack() {
    companion object {
        const val AGREE = "agree"
        const val IGNORE = "ignore"
    }
}
