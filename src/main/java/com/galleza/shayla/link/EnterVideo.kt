/*
 * Defines the enter_video action event with source and live_id, logged without path info and not
 * in real time.
 */
package com.galleza.shayla.link

import inke.track.base.annotation.api.Track
import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

@Track(isCarryPathInfo = false, md_eid = "enter_video", md_etype = LogType.Action, isRealTime = false)
data class EnterVideo(
        var source: String,
        var live_id: String
) : AppTrack()
