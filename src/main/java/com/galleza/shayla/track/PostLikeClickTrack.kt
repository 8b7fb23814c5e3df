/*
 * Declares the post_like_click click event: a TimelinePostTrack plus a required scene_id, with no
 * defaults, extra fields or methods.
 */
package com.galleza.shayla.track

import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.inke.base.track.LogType

import app.track.TimelinePostTrack
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "post_like_click",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
class PostLikeClickTrack(
    val scene_id : String
):TimelinePostTrack(), ProguardKeep {

}
