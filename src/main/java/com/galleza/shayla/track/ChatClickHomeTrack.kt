/*
 * Real-time click event chat_click with no fields of its own beyond VoiceCardTrack, also marked
 * ProguardKeep.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import app.track.VoiceCardTrack
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "chat_click",
    isCarryPathInfo = false,
    isRealTime = true,
    md_etype = LogType.Click
)
class ChatClickHomeTrack : VoiceCardTrack(), ProguardKeep
