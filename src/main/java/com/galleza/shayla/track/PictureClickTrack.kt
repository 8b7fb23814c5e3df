/*
 * Declares the picture_click action event, marked isRealTime, as a VoiceCardTrack subclass that
 * adds no members of its own.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

import app.track.VoiceCardTrack
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "picture_click",
    md_etype = LogType.Action,
    isRealTime = true,
    isCarryPathInfo = false
)
class PictureClickTrack : VoiceCardTrack(), ProguardKeep {
}
