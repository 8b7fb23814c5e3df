/*
 * Gson response for a message fetch, carrying an error code and text, cursors for the next message
 * and version, and messages as strings.
 */
package com.galleza.shayla.http

import com.galleza.shayla.util.RawJsonListAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageFetchBean(
    @SerializedName("dm_error") val errorCode: Int,
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("next_msg_id") val nextMsgId: Int,
    @SerializedName("next_version_id") val nextVersionId: Long,
    @SerializedName("has_more") val hasMore: Int,
    @JsonAdapter(RawJsonListAdapter::class)
    val msgs: List<String>
) : ProguardKeep {
    /**
     * Any has_more value other than exactly 1, including 0 or 2, reads as false.
     */
    fun hasMore() = hasMore == 1
}
