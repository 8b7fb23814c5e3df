/*
 * Declares visit event login_page_show with no fields, not real-time and without path info.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "login_page_show",
    md_etype = LogType.Visit,
    isCarryPathInfo = false,
    isRealTime = false
)
class LoginPageShow : AppTrack()
