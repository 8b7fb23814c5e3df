/*
 * Declares the main_tab_show visit event, marked isRealTime, with the shown main tab recorded in
 * tab_key.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "main_tab_show",
    md_etype = LogType.Visit,
    isRealTime = true,
    isCarryPathInfo = false
)
data class MainTabShow(
    val tab_key: String
) : AppTrack() {
    /**
     * These are the same tab_key strings as in MainTabClick. TAB_CARD's value tab_matchcard also
     * equals MatchedTabShow.TAB_MATCHCARD.
     */
    companion object {
        const val TAB_HOME = "tab_home"
        const val TAB_CARD = "tab_matchcard"
        const val TAB_MSG = "tab_msg"
        const val TAB_ME = "tab_me"
        const val TAB_HOME_NEW = "tab_home_new"
    }
}
