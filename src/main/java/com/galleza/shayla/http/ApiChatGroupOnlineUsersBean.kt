/*
 * One page of online users with a version id and a has-more flag; missing fields give an empty
 * list, 0 and false.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupOnlineUsersBean(
    @SerializedName("list")
    val list: List<OnlineUserBean> = emptyList(),
    @SerializedName("version_id")
    val versionId: Long = 0L,
    @SerializedName("has_more")
    val hasMore: Boolean = false
) : ProguardKeep
