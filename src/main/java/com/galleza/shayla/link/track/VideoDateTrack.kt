/*
 * Open base for the video date events. It holds the user's own uid and the peer's uid, which
 * subclasses pass up.
 */
package com.galleza.shayla.link.track

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Desc: 视频track父类
 */
open class VideoDateTrack(
        /**
         * 自己的uid
         */
        val uid: Int,
        /**
         * 对方uid
         */
        val peer_uid: Int): ProguardKeep
{
    // Values for the page field of the launch and start subclasses.
    companion object {
        const val PAGE_DATE_HALL: String = "date_hall"
        const val PAGE_VIDEO_DETAIL: String = "video_detail"
    }
}
