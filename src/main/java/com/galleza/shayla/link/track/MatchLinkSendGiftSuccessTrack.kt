package com.galleza.shayla.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_eid = "match_link_send_gift_success", md_etype = LogType.Action, isRealTime = true, isCarryPathInfo = false)
class MatchLinkSendGiftSuccessTrack(
        val uid: String,
        val targetId: String,
        val giftId: String,
        val giftName: String
) : ProguardKeep
