/*
 * Action event date_tap_show that extends BaseDateUtilTrackBean directly, so unlike the chat date
 * events it has no peer_uid.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    isRealTime = false,
    md_eid = "date_tap_show",
    md_etype = LogType.Action
)
class DateUtilTabShow: BaseDateUtilTrackBean()
