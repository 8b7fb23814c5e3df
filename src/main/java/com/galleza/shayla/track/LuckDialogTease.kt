/*
 * Declares click event oneclick_chat on BaseLuckDialogBean, adding no fields of its own.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "oneclick_chat",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
class LuckDialogTease : BaseLuckDialogBean()
