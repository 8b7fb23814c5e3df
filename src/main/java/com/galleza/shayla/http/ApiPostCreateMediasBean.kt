package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Holds only the uploaded media url, with no type or size field.
 */
data class ApiPostCreateMediasBean(
        val url: String
) : ProguardKeep
