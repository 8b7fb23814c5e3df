/*
 * Declares the match_filter_click event, which records a click along with the source string
 * supplied by the caller.
 */
package com.galleza.shayla.linkshayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "match_filter_click", md_etype = LogType.Click)
data class MatchFilterClick(
    var source: String
) : AppTrack()
