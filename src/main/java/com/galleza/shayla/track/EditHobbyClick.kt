/*
 * Field-less click event edit_hobby_click, sent via AppTrack.send, not real-time and without path
 * info.
 */
package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

@Track(
    md_eid = "edit_hobby_click",
    isCarryPathInfo = false,
    isRealTime = false,
    md_etype = LogType.Click
)
class EditHobbyClick : AppTrack()
