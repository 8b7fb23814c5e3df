/*
 * Gson response for the chat list, with an error code and text, the next version cursor and chats
 * as strings.
 */
package com.galleza.shayla.http

import com.galleza.shayla.util.RawJsonListAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageListBean(
    @SerializedName("dm_error") val errorCode: Int,
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("next_version_id") val nextVersionId: Long,
    @SerializedName("has_more") val hasMore: Int,
    @JsonAdapter(RawJsonListAdapter::class)
    val chats: List<String>
) : ProguardKeep {
    /**
     * Only a has_more of exactly 1 counts as more pages.
     */
    fun hasMore() = hasMore == 1
}
