/*
 * Tracking event sent when a beauty panel tab is clicked, carrying the tab name in from.
 */
package com.galleza.shayla.linkshayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    isCarryPathInfo = false,
    isRealTime = false,
    md_eid = "video_beauty_click",
    md_etype = LogType.Click
)
data class BeautyTabClick(var from: String) : AppTrack()
