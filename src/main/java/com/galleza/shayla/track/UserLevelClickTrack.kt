/*
 * Declares the Click event "user_level_click", which implements IUpdateTracker instead of
 * extending AppTrack; client defaults to "android".
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "user_level_click", md_etype = LogType.Click)
class UserLevelClickTrack(val up_id: Int, val type: String, val client: String = "android") : IUpdateTracker
