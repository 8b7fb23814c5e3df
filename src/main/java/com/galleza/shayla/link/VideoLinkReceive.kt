/*
 * Describes a tracking record that carries the live id of a received video link.
 */
package com.galleza.shayla.link

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * The annotation tags it as an action event, sent without path info and not in real time.
 */
@Track(md_eid = "video_link_receive", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = false)
data class VideoLinkReceive(var live_id: String) : AppTrack()
