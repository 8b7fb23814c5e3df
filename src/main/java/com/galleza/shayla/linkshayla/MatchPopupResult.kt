/*
 * Declares the match_popup_result action event, which carries the chosen option, an integer
 * is_auto value and a live_id string.
 */
package com.galleza.shayla.linkshayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "match_popup_result", md_etype = LogType.Action)
data class MatchPopupResult(
    var choose: String,
    var is_auto: Int,
    var live_id: String
) : AppTrack()
