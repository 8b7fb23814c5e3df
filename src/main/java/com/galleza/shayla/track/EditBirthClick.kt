package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import lib.core.track.api.annotation.Track

@Track(
    md_eid = "edit_birthday_click",
    isCarryPathInfo = false,
    isRealTime = false,
    md_etype = LogType.Click
)
/**
 * A click event with no properties, sent as edit_birthday_click.
 */
class EditBirthClick : AppTrack()
