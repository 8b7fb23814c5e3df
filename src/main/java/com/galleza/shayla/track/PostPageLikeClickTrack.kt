/*
 * Declares the post_page_like_click click event as a TimelinePostTrack with a mutable result.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

import app.track.TimelinePostTrack
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "post_page_like_click",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
class PostPageLikeClickTrack : TimelinePostTrack(), ProguardKeep {

    /**
     * Holds -1 until set. The companion offers 1 and 2, but any Int is accepted.
     */
    var result : Int = -1

    companion object{
        const val POST_CLICK_FROM_LIKE = 1
        const val POST_CLICK_FROM_DISLIKE = 2
    }
}
