package com.galleza.shayla

import com.galleza.shayla.bean.TimelineImageContent
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ImageData(val images: List<TimelineImageContent> = ArrayList()): ProguardKeep {
    var indicator: Int = 0

    /**
     * position must lie in 0 until images.size, or the list lookup throws.
     */
    fun getValue(position: Int) = images[position].url

    // Two ImageData instances compare as equal when their image lists are equal.
    override fun equals(other: Any?): Boolean {
        if (other !is ImageData) {
            return false
        }
        return images == other.images
    }

    override fun hashCode(): Int = images.hashCode()
}
