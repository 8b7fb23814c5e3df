/*
 * Declares click event im_new_multi_close_click with no fields, flagged real-time and without path
 * info.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "im_new_multi_close_click",
    md_etype = LogType.Click,
    isRealTime = true,
    isCarryPathInfo = false
)
class IMNewMultiVerifyClick : AppTrack()
