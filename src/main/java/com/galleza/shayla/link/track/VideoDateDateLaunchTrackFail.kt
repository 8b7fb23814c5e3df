package com.galleza.shayla.link.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * Desc: 进房间埋点
 * 进房间失败的时候调用
 */
@Track(md_eid = "launch_video_date_fail", md_etype = LogType.Action, isCarryPathInfo = false, isRealTime = true)
class VideoDateDateLaunchTrackFail(
        uid: Int,
        peer_uid: Int,
        val page: String,
        val date_cover: String,
        val date_video: String,
        val price: String,
        /**
         * 失败类型
         */
        val reason: Int,
        /**
         * 失败原因
         */
        val msg: String = ""
): VideoDateTrack(uid, peer_uid){

}
