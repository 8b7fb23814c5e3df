/*
 * Gson maps group chat messages, a Long version id and a has_more flag; unlike
 * ApiChatGroupFetchBean it has no count.
 */
package com.galleza.shayla.http

import com.galleza.shayla.bean.GroupChatBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupFetchRefBean(
        @SerializedName("msgs")
        val msgs: List<GroupChatBean>,
        @SerializedName("version_id")
        val versionId: Long,
        @SerializedName("has_more")
        val hasMore: Int,
) : ProguardKeep {

    /**
     * Only 1 means true.
     */
    fun hasMore() = hasMore == 1

}
