/*
 * Reply with the chat groups and a send interval; groups is null, not empty, when the field is
 * missing.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupGroupsInfoBean(
    @SerializedName("groups")
    val groups: List<GroupChatInfo>? = null,
    @SerializedName("send_interval")
    val sendInterval: Int = 0
) : ProguardKeep
