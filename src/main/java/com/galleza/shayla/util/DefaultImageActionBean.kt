package com.galleza.shayla.util

/**
 * size is the side of the square the image is drawn in, in dp.
 */
data class DefaultImageActionBean(
    val url: String? = null,
    val size: Int = 0
) : ActionParamBean
