package com.galleza.shayla.recommend

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 *进入直播页
 *@property liveid String
 *@property err_code String
 *@property err_info String
 */
@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "video_enter", md_etype = LogType.Action)
data class RecommendVideoEnter(
    var liveid: String,
    var err_code: String,
    var err_info: String
) : AppTrack()
