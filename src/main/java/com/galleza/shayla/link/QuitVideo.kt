/*
 * Defines the quit_video Action event.
 */
package com.galleza.shayla.link

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
        md_eid = "quit_video",
        md_etype = LogType.Action,
        isCarryPathInfo = false,
        isRealTime = false
)
/**
 * Being a data class, its equality and copy cover all three mutable string fields.
 */
data class QuitVideo(var record: String, var live_id: String, var type: String) : AppTrack()
