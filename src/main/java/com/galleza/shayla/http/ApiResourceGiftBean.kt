package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 礼物spine请求
 */
data class ApiResourceGiftBean(
    @SerializedName("dm_error")
    val dmError: Int,
    @SerializedName("error_msg")
    val errorMsg: String,
    @SerializedName("spine_resource")
    val spineResources: List<SpineGiftResource>
) : ProguardKeep
