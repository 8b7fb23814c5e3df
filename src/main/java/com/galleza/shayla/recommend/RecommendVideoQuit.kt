package com.galleza.shayla.recommend

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 *用户离开直播页
 *@property reason String
 *@property err_code String
 *@property err_info String
 */
@Track(isCarryPathInfo = false, isRealTime = false, md_eid = "video_quit", md_etype = LogType.Action)
data class RecommendVideoQuit(
    var reason: String,
    var err_code: String,
    var err_info: String
) : AppTrack()
