/*
 * Action-tracking event beauty_set_result carrying a setting's type, name and integer value; it is
 * batched, not real-time, and has no path info.
 */
package com.galleza.shayla.linkshayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    isCarryPathInfo = false,
    isRealTime = false,
    md_eid = "beauty_set_result",
    md_etype = LogType.Action
)
data class BeautySetResult(var type: String, var name: String, var value: Int) : AppTrack()
