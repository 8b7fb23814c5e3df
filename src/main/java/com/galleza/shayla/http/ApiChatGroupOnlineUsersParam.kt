/*
 * Request for a group's online users, sent as "liveid", together with a version id and a gender
 * value.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupOnlineUsersParam(
    @SerializedName("liveid")
    val liveId: Int,
    @SerializedName("version_id")
    val versionId: Long,
    @SerializedName("gender")
    val gender: Int
) : ProguardKeep
