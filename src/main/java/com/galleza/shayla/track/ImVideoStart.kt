/*
 * Declares im_video_start, typed as a click event, as a data class whose from string has companion
 * values im, im_userprofile and friend_userprofile.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "im_video_start",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
data class ImVideoStart(val from: String) : AppTrack() {
    companion object {
        const val IM = "im"
        const val IM_USER_PROFILE = "im_userprofile"
        const val FRIEND_USER_PROFILE = "friend_userprofile"
    }
}
