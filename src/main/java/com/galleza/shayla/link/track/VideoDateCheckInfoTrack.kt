package com.galleza.shayla.link.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * Desc: 进入个人资料页上报
 */
@Track(md_eid = "check_info", md_etype = LogType.Click, isRealTime = true, isCarryPathInfo = false)
class VideoDateCheckInfoTrack(uid: Int, peer_uid: Int): VideoDateTrack(uid, peer_uid)
