/*
 * Declares an action event for the phone login outcome that carries err_code and result strings,
 * sent non-real-time.
 */
package com.galleza.shayla

import inke.track.base.annotation.api.Track
import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

@Track(md_eid = "login_phone_result", md_etype = LogType.Action, isRealTime = false, isCarryPathInfo = false)
data class LoginPhoneResult(
        var err_code: String,
        var result: String
): AppTrack()
