package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * The JSON key is peerid though the property is uid; reasonType is a list, so one report carries
 * several reasons.
 */
data class ApiReportParam(
        @SerializedName("liveid")
        val liveId: String,
        @SerializedName("reason_type")
        val reasonType: List<Int>,
        @SerializedName("peerid")
        val uid: Int
) : ProguardKeep
