package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * liveId starts as an empty string but is a nullable var, so it may later hold null.
 */
data class ApiReplyRequestParam(
        @SerializedName("id") val id: Int,
        @SerializedName("status")val status:Int,
        @SerializedName("liveid")var liveId:String?=""
) : ProguardKeep
