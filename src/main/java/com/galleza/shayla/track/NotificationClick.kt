/*
 * Declares the notification_click click event with two free-form String fields, source and status,
 * both required at construction.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "notification_click",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
data class NotificationClick (
    val source: String,
    val status: String
): AppTrack()
