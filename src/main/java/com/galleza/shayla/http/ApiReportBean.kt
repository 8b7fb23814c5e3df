package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Each reason pairs a numeric reasonType with a required title and content string.
 */
data class ApiReportBean(
        @SerializedName("reason_type")
        val reasonType: Int,
        @SerializedName("reason_title")
        val reasonTitle: String,
        @SerializedName("reason_content")
        val reasonContent: String
) : ProguardKeep
