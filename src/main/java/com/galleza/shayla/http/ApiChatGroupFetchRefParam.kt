/*
 * Request body naming the group, sent as "liveid", with a version id and a direction string, all
 * three required.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFetchRefParam(
    @SerializedName("liveid")
    val groupId: Int,
    @SerializedName("version_id")
    val versionId: Long,
    @SerializedName("direction")
    val direction: String
) : ProguardKeep
