/*
 * Real-time action event card_broad_complete that adds no fields to VoiceCardTrack and is also
 * marked ProguardKeep.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import app.track.VoiceCardTrack
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "card_broad_complete",
    isCarryPathInfo = false,
    isRealTime = true,
    md_etype = LogType.Action
)
class CardBroadCompleteTrack : VoiceCardTrack(), ProguardKeep
