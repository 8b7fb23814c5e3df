/*
 * Real-time click event card_slide that adds a mutable slide_type, which stays 0 until set, to
 * what VoiceCardTrack provides.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import app.track.VoiceCardTrack
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "card_slide",
    isCarryPathInfo = false,
    isRealTime = true,
    md_etype = LogType.Click
)
class CardSlideHomeTrack : VoiceCardTrack(), ProguardKeep {
    var slide_type: Int = 0
}
