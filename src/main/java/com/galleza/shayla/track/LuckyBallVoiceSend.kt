/*
 * Declares the oneclick_chat_v2 action event as a BaseLuckDialogBean subclass that adds no fields
 * or methods.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "oneclick_chat_v2",
    md_etype = LogType.Action,
    isRealTime = false,
    isCarryPathInfo = false
)
class LuckyBallVoiceSend : BaseLuckDialogBean() {
}
