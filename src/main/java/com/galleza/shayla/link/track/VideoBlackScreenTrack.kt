/*
 * Real-time action event for a black video screen. It carries the wait time and the source page,
 * and it gets both user ids through VideoDateTrack.
 */
package com.galleza.shayla.link.track

import com.quavatro.inke.base.track.LogType
import inke.track.base.annotation.api.Track

/**
 * Desc: 视频黑屏打点
 */
@Track(md_eid = "video_black_screen", md_etype = LogType.Action, isRealTime = true, isCarryPathInfo = false)
class VideoBlackScreenTrack(
        /**
         * 黑屏等待时间
         */
        val time: Long,
        /**
         * im:私聊视频页; match:匹配页
         */
        val source: String,
        uid: Int,
        peer_uid: Int
): VideoDateTrack(uid, peer_uid) {

    /**
     * Values for source: IM_VIDEO is the private-chat video page and MATCH_VIDEO is the match
     * page.
     */
    companion object {
        const val IM_VIDEO = "im"
        const val MATCH_VIDEO = "match"
    }
}
