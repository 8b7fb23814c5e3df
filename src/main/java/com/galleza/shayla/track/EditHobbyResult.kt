/*
 * Declares edit_hobby_result, typed as a click event, as a data class carrying one record string.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "edit_hobby_result",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
data class EditHobbyResult(val record: String) : AppTrack()
