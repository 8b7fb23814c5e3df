/*
 * Declares the Visit event "user_level_up", which carries up_id and implements IUpdateTracker;
 * client defaults to "android".
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "user_level_up", md_etype = LogType.Visit)
class UserLevelUpTrack(val up_id: Int, val client: String = "android") : IUpdateTracker
