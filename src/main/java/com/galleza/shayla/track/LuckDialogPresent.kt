/*
 * Declares action event window_post on BaseLuckDialogBean, adding no fields of its own.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "window_post",
    md_etype = LogType.Action,
    isCarryPathInfo = false,
    isRealTime = false
)
class LuckDialogPresent : BaseLuckDialogBean()
