package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 *  Description：点击卡片时上报
 */
@Track(isRealTime = false, md_eid = "voice_date_click", md_etype = LogType.Click)
class VoiceDateClick : DateUtilTrackBean()
