/*
 * Declares a real-time click tracking event with no fields, sent without path info under its
 * md_eid.
 */
package com.galleza.shayla.card.track

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = true, md_eid = "matchcard_userpage_click", md_etype = LogType.Click)
class CardClick : AppTrack()
