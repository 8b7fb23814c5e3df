/*
 * Defines a click tracking event that records one integer choice field.
 */
package com.galleza.shayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_eid = "avatar_real_click", md_etype = LogType.Click, isCarryPathInfo = false, isRealTime = false)
data class AvatarRealClick(
    var choose: Int
) : AppTrack()
