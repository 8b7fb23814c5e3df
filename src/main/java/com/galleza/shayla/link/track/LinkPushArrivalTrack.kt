package com.galleza.shayla.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_eid = "link_push_arrival", md_etype = LogType.Action, isRealTime = true, isCarryPathInfo = false)
class LinkPushArrivalTrack(
        val targetId: Int,
        val linkInviteStatus: Int,
        val linkInviteType: Int
) : ProguardKeep
