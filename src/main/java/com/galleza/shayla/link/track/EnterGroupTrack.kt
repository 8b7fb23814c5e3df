package com.galleza.shayla.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_eid = "enter_voice_match_group", md_etype = LogType.Action, isRealTime = true, isCarryPathInfo = false)
class EnterGroupTrack(
        val uid: String
) : ProguardKeep
