/*
 * Declares the startup page Visit event "startup_page_show", which carries no fields.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "startup_page_show", md_etype = LogType.Visit)
class StartUpPageShow : AppTrack()
