/*
 * Declares the click_post_v2 click event as a BaseLuckDialogBean subclass that adds no fields of
 * its own.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "click_post_v2",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
class LuckyBallClick : BaseLuckDialogBean()
