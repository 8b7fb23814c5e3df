/*
 * Event voice_script_present, logged as a Visit and not in real time, with the script and
 * background ids.
 */
package com.galleza.shayla.voice.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "voice_script_present",
    md_etype = LogType.Visit,
    isCarryPathInfo = false,
    isRealTime = false
)
data class ScriptPresentTrack(
    val script_id: String,
    val background_id: String
) : ProguardKeep
