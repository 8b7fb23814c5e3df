/*
 * Declares the Click event "userprofile_block_click" as a data class, so its single from field
 * defines equality and toString.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "userprofile_block_click", md_etype = LogType.Click)
data class UserProfileBlockClick(val from: String): AppTrack()
