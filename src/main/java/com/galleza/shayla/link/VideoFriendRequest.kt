/*
 * Defines the video_friend_request event, tagged as an Action.
 */
package com.galleza.shayla.link

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
        md_eid = "video_friend_request",
        md_etype = LogType.Action,
        isCarryPathInfo = false,
        isRealTime = false
)
/**
 * is_agree is an Int, the one mutable field in data-class equality.
 */
data class VideoFriendRequest(var is_agree: Int) : AppTrack()
