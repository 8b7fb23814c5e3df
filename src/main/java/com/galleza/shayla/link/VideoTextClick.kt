/*
 * Declares the video_text_click click event, with isRealTime and isCarryPathInfo both false; the
 * empty class gets all behaviour from AppTrack.
 */
package com.galleza.shayla.link

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "video_text_click",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
class VideoTextClick : AppTrack() {
}
