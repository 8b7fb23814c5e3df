package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * A video post needs both a cover image url and the video url, neither nullable.
 */
data class ApiPostCreateVideoBean(
        val cover: String,
        val url: String
) : ProguardKeep
