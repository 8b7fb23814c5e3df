/*
 * Declares click event im_voice_click as a data class whose type string has long and short
 * companion values.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "im_voice_click",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
data class ImVoiceClick(
    val type: String
) : AppTrack() {
    companion object {
        const val LONG = "long"
        const val SHORT = "short"
    }
}
