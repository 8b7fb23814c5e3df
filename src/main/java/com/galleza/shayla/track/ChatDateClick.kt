/*
 * Click event chat_date_click; peer_uid and bind come from DateUtilTrackBean, and send from its
 * base.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "chat_date_click",
    isRealTime = false,
    md_etype = LogType.Click
)
class ChatDateClick: DateUtilTrackBean()
