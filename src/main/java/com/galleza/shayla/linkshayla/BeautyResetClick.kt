/*
 * Click-tracking event beauty_reset_click with no fields, batched rather than sent in real time,
 * and without path info.
 */
package com.galleza.shayla.linkshayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    isCarryPathInfo = false,
    isRealTime = false,
    md_eid = "beauty_reset_click",
    md_etype = LogType.Click
)
class BeautyResetClick : AppTrack()
