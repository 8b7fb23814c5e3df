/*
 * Defines the video_camera_click Click event.
 */
package com.galleza.shayla.link

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
        md_eid = "video_camera_click",
        md_etype = LogType.Click,
        isCarryPathInfo = false,
        isRealTime = false
)
/**
 * As a data class, its generated equals and toString cover these three mutable strings.
 */
data class VideoCameraClick(
        var result: String,
        var type: String,
        var from: String
) : AppTrack()
