package com.galleza.shayla.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_eid = "click_voice_match", md_etype = LogType.Click, isRealTime = true, isCarryPathInfo = false)
class ClickVoiceMatchTrack(
        val uid: String
) : ProguardKeep
