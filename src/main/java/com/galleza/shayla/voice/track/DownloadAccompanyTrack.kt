/*
 * Event voice_download_accompany, logged as an Action and not in real time, with the script and
 * background ids.
 */
package com.galleza.shayla.voice.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "voice_download_accompany",
    md_etype = LogType.Action,
    isCarryPathInfo = false,
    isRealTime = false
)
data class DownloadAccompanyTrack(
    val script_id: String,
    val background_id: String
) : ProguardKeep
