/*
 * Click event auto_video_click, not real-time and without path info, carrying one status string;
 * send comes from AppTrack.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "auto_video_click",
    isCarryPathInfo = false,
    isRealTime = false,
    md_etype = LogType.Click
)
data class AutoVideoClick(
    val status: String
) : AppTrack()
