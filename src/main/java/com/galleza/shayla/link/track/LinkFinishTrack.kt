package com.galleza.shayla.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_eid = "link_finish", md_etype = LogType.Action, isRealTime = true, isCarryPathInfo = false)
class LinkFinishTrack(
        val targetId: Int,
        val liveId: String,
        val finishTo: Int,
        val linkType: Int,
        val from: String = ""
) : ProguardKeep
