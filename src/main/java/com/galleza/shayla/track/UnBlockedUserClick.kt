/*
 * Declares the Click event "unblocked_user_click", which has no fields and is sent neither in real
 * time nor with path info.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "unblocked_user_click", md_etype = LogType.Click)
class UnBlockedUserClick : AppTrack()
