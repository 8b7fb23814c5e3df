/*
 * Reply holding a single count, 0 when the field is missing.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupNewRefCountBean(
    @SerializedName("count")
    val count: Int = 0
) : ProguardKeep
