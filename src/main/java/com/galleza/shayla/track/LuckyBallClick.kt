package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import app.track.annotation.Track

@Track(
    md_eid = "click_post_v2",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
/**
 * Declares no fields; any payload comes from BaseLuckDialogBean.
 */
class LuckyBallClick : BaseLuckDialogBean()
