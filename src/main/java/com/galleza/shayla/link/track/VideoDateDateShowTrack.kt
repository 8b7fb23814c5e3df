package com.galleza.shayla.link.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * Desc: 视频封面展示埋点
 */
@Track(md_eid = "show_video_date", md_etype = LogType.Action, isRealTime = true, isCarryPathInfo = false)
class VideoDateDateShowTrack(
        /**
         * 自己的uid
         */
        uid: Int,
        /**
         * 对方的uid
         */
        peer_uid: Int,
        /**
         * 视频封面地址
         */
        val date_cover: String,
        /**
         * 视频地址
         */
        val date_video: String,
        /**
         * 价格
         */
        val price: String
): VideoDateTrack(uid, peer_uid)
