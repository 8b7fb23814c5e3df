/*
 * Declares the Visit event "userprofile_show", whose from field takes one of the constants below
 * to mark where the page was opened.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * 统计用户个人页面显示，好友页面显示
 */
@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "userprofile_show", md_etype = LogType.Visit)
data class UserProfileShow(val from: String): AppTrack() {
    /**
     * Source values for from; IM here is lower-case "im", while UserProfileReportClick uses "IM".
     */
    companion object {
        const val VIDEO = "video"

        const val MATCHED_CARD = "matchcard"

        const val MATCHED = "matched"

        const val IM = "im"

        const val MY_TAB = "my_tab"

        const val EDIT = "edit"

        const val FRIEND = "friend"
    }
}
