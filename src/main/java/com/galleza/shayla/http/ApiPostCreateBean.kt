/*
 * Body for creating a post: text and type are required, while images, video and location have
 * defaults.
 */
package com.galleza.shayla.http

import com.galleza.shayla.base.LocationParam
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiPostCreateBean(
    val text: String,
    val images: List<ApiPostCreateMediasBean> = listOf(),
    val video: ApiPostCreateVideoBean = ApiPostCreateVideoBean("", ""),
    val type: Int,
    var location: LocationParam? = null
) : ProguardKeep
