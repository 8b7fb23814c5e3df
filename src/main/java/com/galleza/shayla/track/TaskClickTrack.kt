/*
 * Declares the Click event "task_click", whose from field records the entry point using one of the
 * constants below.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "task_click", md_etype = LogType.Click)
class TaskClickTrack(var from: String): AppTrack() {
    /**
     * Values for from: home is the main Server title bar, invitecode is the invite code entry and
     * setting is the Setting page.
     */
    companion object {
        // home 就是主 Server 的标题栏
        const val FROM_HOME = "home"
        // 输入邀请码入口
        const val FROM_INVITE_CODE = "invitecode"
        // Setting 页面
        const val FROM_SETTING = "setting"
    }
}
