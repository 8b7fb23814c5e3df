/*
 * Declares the post_chat_click click event as a TimelinePostTrack with a required scene_id and a
 * mutable tap set after construction.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

import app.track.TimelinePostTrack
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "post_chat_click",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
class PostChatClickTrack(
    val scene_id : String
):TimelinePostTrack(), ProguardKeep {

    /**
     * Holds -1 until assigned. Nothing here ties it to the companion constants 1 to 4 or limits
     * its range.
     */
    var tap : Int = -1

    companion object {
        const val POST_CHAT_CLICK_FROM_RECOMMEND = 1
        const val POST_CHAT_CLICK_FROM_POST = 2
        const val POST_CHAT_CLICK_FROM_USER_LIST = 3
        const val POST_CHAT_CLICK_FROM_FOLLOW = 4
    }
}
