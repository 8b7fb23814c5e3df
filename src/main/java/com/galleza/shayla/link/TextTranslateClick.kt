/*
 * Defines the text_translate_click event, tagged as a Click.
 */
package com.galleza.shayla.link

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
        md_eid = "text_translate_click",
        md_etype = LogType.Click,
        isCarryPathInfo = false,
        isRealTime = false
)
/**
 * status is an Int, and data-class equality compares it along with from.
 */
data class TextTranslateClick(
        var status: Int,
        var from: String
) : AppTrack()
