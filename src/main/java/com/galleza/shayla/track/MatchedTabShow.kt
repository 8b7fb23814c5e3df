/*
 * Declares the matched_tab_show visit event, with the shown tab recorded in tab_key.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "matched_tab_show",
    md_etype = LogType.Visit,
    isRealTime = false,
    isCarryPathInfo = false
)
data class MatchedTabShow (
    val tab_key: String
): AppTrack() {
    /**
     * These are the two tab_key values defined here, but tab_key itself accepts any String.
     */
    companion object {
        const val TAB_MATCHCARD = "tab_matchcard"
        const val TAB_VIDEO = "tab_video"
    }
}
