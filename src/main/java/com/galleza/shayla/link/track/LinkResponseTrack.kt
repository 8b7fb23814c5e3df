package com.galleza.shayla.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_eid = "link_response", md_etype = LogType.Action, isRealTime = true, isCarryPathInfo = false)
class LinkResponseTrack(
        response: Int = 0,
        type: Int = 0,
        val respCode: Int = response,
        val resultType: Int = type
) : ProguardKeep
