/*
 * Declares a click event logged under the id match_continue_click, with no fields of its own
 * beyond AppTrack.
 */
package com.galleza.shayla.linkshayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "match_continue_click", md_etype = LogType.Click)
class MatchFailClick
  : AppTrack()
