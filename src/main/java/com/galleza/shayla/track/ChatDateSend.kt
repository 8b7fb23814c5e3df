/*
 * Action event chat_date_send, reusing DateUtilTrackBean's peer_uid, bind and send with no fields
 * of its own.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "chat_date_send",
    isRealTime = false,
    md_etype = LogType.Action
)
class ChatDateSend: DateUtilTrackBean()
