/*
 * Declares click event edit_gender_click with no fields, sent neither in real time nor with path
 * info.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "edit_gender_click",
    md_etype = LogType.Click,
    isCarryPathInfo = false,
    isRealTime = false
)
class EditGenderClick : AppTrack()
