/*
 * Wraps a timeline video, exposing its cover and url, and bases equality and hashing only on that
 * video.
 */
package com.galleza.shayla

import com.galleza.shayla.bean.TimelineVideoContent
import com.quavatro.ingkee.base.utils.ProguardKeep

data class VideoData(
    val video: TimelineVideoContent
) : ProguardKeep {
    /**
     * These getters have no backing field, so each read returns the wrapped video's current value.
     */
    val cover: String
        get() = video.cover
    val url: String
        get() = video.url

    /**
     * Two VideoData instances compare equal when their videos are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is VideoData) {
            return false
        }
        return video == other.video
    }

    override fun hashCode(): Int {
        return video.hashCode()
    }
}
