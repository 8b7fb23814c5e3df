/*
 * A tracking record for event id login_third_result that carries type, error code and result as
 * mutable strings. It is marked as an action log, not real-time, without path info.
 */
package com.galleza.shayla

import inke.track.base.annotation.api.Track
import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

@Track(
    md_eid = "login_third_result", isCarryPathInfo = false, isRealTime = false, md_etype = LogType.Action
)
data class ThirdLoginResult(var type: String, var err_code: String, var result: String) : AppTrack()
