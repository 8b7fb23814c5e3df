/*
 * Declares the main_tab_click visit event, marked isRealTime, with the clicked main tab recorded
 * in tab_key.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "main_tab_click",
    md_etype = LogType.Visit,
    isRealTime = true,
    isCarryPathInfo = false
)
data class MainTabClick(
    val tab_key: String
) : AppTrack() {
    /**
     * These are the candidate tab_key values. MainTabShow repeats the same strings, so change both
     * together.
     */
    companion object {
        const val TAB_HOME = "tab_home"
        const val TAB_CARD = "tab_matchcard"
        const val TAB_MSG = "tab_msg"
        const val TAB_ME = "tab_me"
        const val TAB_HOME_NEW = "tab_home_new"
    }
}
