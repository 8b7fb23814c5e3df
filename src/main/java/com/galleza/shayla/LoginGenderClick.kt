/*
 * Declares a click event for the login gender step that carries an integer gender field.
 */
package com.galleza.shayla

import inke.track.base.annotation.api.Track
import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

@Track(md_eid = "login_gender_click", md_etype = LogType.Click, isRealTime = false, isCarryPathInfo = false)
data class LoginGenderClick(
	var gender: Int
): AppTrack()
