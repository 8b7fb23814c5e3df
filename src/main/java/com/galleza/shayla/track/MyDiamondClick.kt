/*
 * Declares the my_diamond_click click event as an AppTrack with no fields of its own.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "my_diamond_click",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
class MyDiamondClick : AppTrack()
