/*
 * Declares the match_filter_result action event, which carries a country string and an integer
 * gender code.
 */
package com.galleza.shayla.linkshayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "match_filter_result", md_etype = LogType.Action)
data class MatchFilterResult(
    var country: String,
    var gender: Int
) : AppTrack()
