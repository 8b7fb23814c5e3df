/*
 * Declares click event im_emoticon_click with an empty constructor, not real-time and without path
 * info.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "im_emoticon_click",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
class ImEmotionClick(
) : AppTrack()
