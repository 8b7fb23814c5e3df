package com.galleza.shayla.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_eid = "link_request", md_etype = LogType.Action, isRealTime = true, isCarryPathInfo = false)
class LinkRequestTrack(
        val targetId: Int,
        val errorCode: Int,
        val resultType: Int
) : ProguardKeep
