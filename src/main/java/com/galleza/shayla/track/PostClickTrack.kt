/*
 * Declares the post_click click event as a TimelinePostTrack with a required scene_id and a
 * mutable entry.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

import app.track.TimelinePostTrack
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "post_click",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
class PostClickTrack(
    val scene_id : String
):TimelinePostTrack(), ProguardKeep {

    /**
     * Holds -1 until the caller assigns it. The companion defines 1 and 2, but no check enforces
     * them.
     */
    var entry: Int = -1

    companion object {
        const val POST_CLICK_FROM_RECOMMEND = 1
        const val POST_CLICK_FROM_USER_PAGE = 2
    }

}
