/*
 * Click-type tracking event with id vip_popup_click that carries one result value and is sent
 * non-real-time without path info.
 */
package com.galleza.shayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "vip_popup_click", md_etype = LogType.Click)
data class VipPopupClick(
        var result: String
): AppTrack()
