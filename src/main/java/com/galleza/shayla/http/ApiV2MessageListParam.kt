/*
 * Gson request for the chat list from a version cursor; update_time defaults to epoch milliseconds
 * at construction.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageListParam(
    @SerializedName("version_id") val versionId: Long,
    @SerializedName("update_time") val updateTime: Long = System.currentTimeMillis()
) : ProguardKeep
