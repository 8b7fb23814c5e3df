package com.galleza.shayla.link.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * Desc:开始1v1埋点
 */
@Track(md_eid = "click_video_date", md_etype = LogType.Click, isCarryPathInfo = false, isRealTime = true)
class VideoDateDateStartTrack(
        uid: Int,
        peer_uid: Int,
        val page: String,
        val date_cover: String,
        val date_video: String,
        val price: String): VideoDateTrack(uid, peer_uid)
