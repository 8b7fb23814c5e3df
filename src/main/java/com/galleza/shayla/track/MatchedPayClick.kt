/*
 * Declares the matched_pay_click click event. Its single field, result, is a free-form String, and
 * no constants for it are defined here.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "matched_pay_click",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
data class MatchedPayClick (
    val result: String
        ): AppTrack()
