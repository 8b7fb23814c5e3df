/*
 * Real-time click event for text translation, sent without path info; the companion holds the im
 * and video values for from.
 */
package com.galleza.shayla.link.track

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_eid = "text_translate_click", md_etype = LogType.Click, isRealTime = true, isCarryPathInfo = false)
class TextTranslateClick(
        val status: Int,
        /**
         * 从哪里跳转过来的
         */
        val from: String
): AppTrack() {
    /**
     * The constructor accepts any String for from, so these constants only supply the known
     * values.
     */
    companion object {
        const val FROM_IM: String = "im"
        const val FROM_VIDEO: String = "video"
    }
}
