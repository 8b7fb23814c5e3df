package com.galleza.shayla.link.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * Desc: 进房间埋点，成功才会调用
 */
@Track(md_eid = "launch_video_date", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = true)
class VideoDateDateLaunchTrack(
        uid: Int,
        peer_uid: Int,
        val page: String,
        val date_cover: String,
        val date_video: String,
        val price: String): VideoDateTrack(uid, peer_uid)
