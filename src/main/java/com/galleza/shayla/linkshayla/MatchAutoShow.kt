/*
 * Declares the match_auto_show visit event, which has no fields beyond those inherited from
 * AppTrack.
 */
package com.galleza.shayla.linkshayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "match_auto_show", md_etype = LogType.Visit)
class MatchAutoShow
  : AppTrack()
