package com.galleza.shayla.recommend

import com.galleza.shayla.track.AppTrack
import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 *连接直播间的状态
 *@property result String
 *@property err_code String
 *@property err_info String
 */
@Track(isCarryPathInfo = false, isRealTime = false, md_eid =  "video_connect_result",md_etype = LogType.Action)
data class RecommendVideoConnectResult(
    var result: String,
    var err_code: String,
    var err_info: String
):AppTrack()
