/*
 * Declares a click event for the login next action that carries error-code and result strings.
 */
package com.galleza.shayla

import inke.track.base.annotation.api.Track
import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

@Track(md_eid = "login_next_click", md_etype = LogType.Click, isRealTime = false, isCarryPathInfo = false)
data class LoginNextClick(
        var err_code: String,
        var result: String
): AppTrack()
