/*
 * Declares the post_page_comment click event as a TimelinePostTrack with a settable comment_id.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

import app.track.TimelinePostTrack
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "post_page_comment",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
class PostPageCommentTrack : TimelinePostTrack(), ProguardKeep {
    /**
     * Starts empty. It is not a constructor parameter, so callers must assign it after
     * construction.
     */
    var comment_id : String = ""
}
