/*
 * Declares the notification_enter_click click event as an AppTrack with no fields, separate from
 * notification_click.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "notification_enter_click",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
class NotificationEnterClick : AppTrack()
