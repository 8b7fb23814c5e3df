/*
 * Gson maps a batch of group chat messages with a Long version id, a count and an integer has_more
 * flag.
 */
package com.galleza.shayla.http

import com.galleza.shayla.bean.GroupChatBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFetchBean(
    @SerializedName("msgs")
    val msgs: List<GroupChatBean>,
    @SerializedName("version_id")
    val versionId: Long,
    @SerializedName("count")
    val count: Int,
    @SerializedName("has_more")
    val hasMore: Int,
) : ProguardKeep {

    /**
     * True only when has_more is exactly 1.
     */
    fun hasMore() = hasMore == 1

}
