/*
 * Gson serializes liveid, version_id and count; version_id is a Long like the one returned by the
 * group fetch beans.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFetchParam(
        @SerializedName("liveid")
        val liveId: Int,
        @SerializedName("version_id")
        val versionId: Long,
        @SerializedName("count")
        val count: Int
) : ProguardKeep
