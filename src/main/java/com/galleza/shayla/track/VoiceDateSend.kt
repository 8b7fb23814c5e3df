package com.galleza.shayla.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 *  Description：当有数据返回时
 */
@Track(isRealTime = false, md_eid = "voice_date_send", md_etype = LogType.Action)
class VoiceDateSend : DateUtilTrackBean()
