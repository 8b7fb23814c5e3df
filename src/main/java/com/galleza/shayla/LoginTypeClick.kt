/*
 * Declares a click event recording the chosen login type as a string, sent non-real-time without
 * path info.
 */
package com.galleza.shayla

import inke.track.base.annotation.api.Track
import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

@Track(md_eid = "login_type_click", md_etype = LogType.Click, isRealTime = false, isCarryPathInfo = false)
data class LoginTypeClick(
        var type: String
): AppTrack()
