/*
 * Declares click event invitecode_done_click with no fields, not real-time and without path info.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "invitecode_done_click",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
class InviteCodeDoneClick : AppTrack()
