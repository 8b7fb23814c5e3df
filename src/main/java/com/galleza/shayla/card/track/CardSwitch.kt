/*
 * Declares a real-time click tracking event without path info, carrying a mutable view string set
 * at construction.
 */
package com.galleza.shayla.card.track

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = true, md_eid = "matchcard_pic_click", md_etype = LogType.Click)
class CardSwitch(var view: String) : AppTrack()
