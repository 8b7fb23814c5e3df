/*
 * Declares the "matchcard_default_refresh_click" click event through @Track with no fields of its
 * own, and with path info and real-time off.
 */
package com.galleza.shayla.card

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_etype = LogType.Click,
    md_eid = "matchcard_default_refresh_click",
    isCarryPathInfo = false,
    isRealTime = false
)
class CardDefaultRefreshClick : AppTrack()
