/*
 * Declares the Click event "userprofile_report_click", whose from field takes one of the constants
 * below to mark the screen where the report started.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "userprofile_report_click", md_etype = LogType.Click)
data class UserProfileReportClick(val from: String) : AppTrack() {
    /**
     * IM is upper-case "IM" here, while UserProfileShow uses "im".
     */
    companion object {
        // 资料页举报
        const val USER_PROFILE = "user_profile"

        // 首页举报
        const val USER_PAGE = "user_page"

        // IM 聊天界面举报
        const val IM = "IM"
    }
}
