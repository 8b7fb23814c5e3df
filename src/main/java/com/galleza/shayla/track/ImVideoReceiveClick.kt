/*
 * Declares click event im_video_receive_click as a data class with a result string.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "im_video_receive_click",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
data class ImVideoReceiveClick(val result: String) : AppTrack() {
    companion object {
        const val AGREE = "agree"
        const val REFUSE = "refuse"
        /**
         * The literal text null, not a Kotlin null reference.
         */
        const val NULL = "null"
    }
}
