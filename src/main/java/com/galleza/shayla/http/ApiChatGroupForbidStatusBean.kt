/*
 * Parsed forbid flag and countdown; if the JSON lacks them, isForbid is false and
 * countdownTimestamp is -1.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupForbidStatusBean(
    @SerializedName("is_forbid")
    val isForbid: Boolean = false,
    @SerializedName("countdown_timestamp")
    val countdownTimestamp: Int = -1
) : ProguardKeep
