/*
 * Declares the public_chat_click click event, carrying a required String chat_uid.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType

import inke.track.base.annotation.api.Track

@Track(
    md_eid = "public_chat_click",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
class PublicChatTeaseTrack (
    val chat_uid: String
): AppTrack()
