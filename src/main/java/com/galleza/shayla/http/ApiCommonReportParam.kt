/*
 * Request body with an id and a content text, both required and non-null.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiCommonReportParam(
    @SerializedName("id")
    val id: Int,
    @SerializedName("content")
    val content: String
) : ProguardKeep
