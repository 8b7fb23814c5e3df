/*
 * Declares the start_page_click click event, carrying a required Int id. It has the same shape as
 * StartPageShow.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "start_page_click",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
class StartPageClick(
    val id: Int
) : AppTrack() {
}
