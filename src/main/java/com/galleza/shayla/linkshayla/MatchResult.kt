/*
 * Declares the match_result action event, which carries an error code, an info text and a live_id,
 * all held as strings.
 */
package com.galleza.shayla.linkshayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "match_result", md_etype = LogType.Action)
data class MatchResult(
    var err_code: String,
    var info: String,
    var live_id: String
) : AppTrack()
