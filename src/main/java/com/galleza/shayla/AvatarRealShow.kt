/*
 * Defines a visit tracking event with no fields, for when the view is shown.
 */
package com.galleza.shayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(md_eid = "avatar_real_show", md_etype = LogType.Visit, isCarryPathInfo = false, isRealTime = false)
class AvatarRealShow : AppTrack()
