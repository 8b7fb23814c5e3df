/*
 * Field-less click event blocked_user_click, sent through AppTrack.send, not real-time and without
 * path info.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "blocked_user_click",
    isCarryPathInfo = false,
    isRealTime = false,
    md_etype = LogType.Click
)
class BlockedUserClick : AppTrack()
