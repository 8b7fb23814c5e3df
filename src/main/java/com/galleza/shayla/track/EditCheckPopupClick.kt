/*
 * Declares click event edit_check_popup_click as a data class carrying an integer result and a
 * source string.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "edit_check_popup_click",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
data class EditCheckPopupClick(val result: Int, val source: String) : AppTrack()
