/*
 * Declares real-time click event like_click on VoiceCardTrack rather than AppTrack, also
 * implementing ProguardKeep, with no fields of its own.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import app.track.VoiceCardTrack
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "like_click",
    md_etype = LogType.Click,
    isRealTime = true,
    isCarryPathInfo = false
)
class LikeClickHomeTrack : VoiceCardTrack(), ProguardKeep
