/*
 * Declares a visit event for the login gender step, sent non-real-time and without path info.
 */
package com.galleza.shayla

import inke.track.base.annotation.api.Track
import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

@Track(md_eid = "login_gender_show", md_etype = LogType.Visit, isRealTime = false, isCarryPathInfo = false)
class LoginGenderShow: AppTrack()
