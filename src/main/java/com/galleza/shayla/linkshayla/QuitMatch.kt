/*
 * Declares the quit_match action event, which carries record and type strings supplied by whoever
 * logs it.
 */
package com.galleza.shayla.linkshayla

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "quit_match", md_etype = LogType.Action)
data class QuitMatch(
    var record: String,
    var type: String
) : AppTrack()
