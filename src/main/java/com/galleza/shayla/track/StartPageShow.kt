/*
 * Declares the start_page_show visit event with a required Int id. It has the same shape as
 * StartPageClick.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "start_page_show",
    md_etype = LogType.Visit,
    isRealTime = false,
    isCarryPathInfo = false
)
class StartPageShow(
    val id: Int
) : AppTrack() {
}
