/*
 * Declares a click event for the login birth step, sent non-real-time and without path info.
 */
package com.galleza.shayla

import inke.track.base.annotation.api.Track
import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

@Track(md_eid = "login_birth_click", md_etype = LogType.Click, isRealTime = false, isCarryPathInfo = false)
class LoginBirthClick: AppTrack()
