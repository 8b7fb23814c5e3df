package com.galleza.shayla.recommend

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * 视频 item 点击埋点
 * @property gender String
 * @property source String
 * @property result String
 */
@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "video_start", md_etype = LogType.Click)
data class RecommendVideoStart(
    var gender: String,
    var source: String,
    var result: String
) : AppTrack()
