/*
 * Visit-type tracking event with id vip_page_show that carries a from value and is sent
 * non-real-time without path info.
 */
package com.galleza.shayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "vip_page_show", md_etype = LogType.Visit)
data class VipPageShow(
        var from: String
) : AppTrack()
