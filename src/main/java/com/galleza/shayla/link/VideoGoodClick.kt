/*
 * Defines the video_good_click Click event, a class that declares no properties of its own.
 */
package com.galleza.shayla.link

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
        md_eid = "video_good_click",
        md_etype = LogType.Click,
        isCarryPathInfo = false,
        isRealTime = false
)
class VideoGoodClick : AppTrack()
