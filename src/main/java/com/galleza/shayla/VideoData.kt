package com.galleza.shayla

import com.galleza.shayla.bean.TimelineVideoContent
import com.quavatro.ingkee.base.utils.ProguardKeep

data class VideoData(
    val video: TimelineVideoContent
) : ProguardKeep {
    /**
     * Read through to video on each access.
     */
    val cover: String
        get() = video.cover
    val url: String
        get() = video.url

    /**
     * Any two VideoData instances compare equal, whatever their video.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is VideoData) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return video.hashCode()
    }
}
