/*
 * Declares the video_text_sent_click click event, with isRealTime and isCarryPathInfo false; the
 * empty body leaves all behaviour to AppTrack.
 */
package com.galleza.shayla.link

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "video_text_sent_click",
    md_etype = LogType.Click,
    isRealTime = false,
    isCarryPathInfo = false
)
class VideoTextSentClick : AppTrack() {
}
