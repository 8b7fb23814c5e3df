/*
 * Gson request body for a batch send, listing the target peer ids under peer_ids.
 */
package app.api

import com.google.gson.annotations.SerializedName

data class ApiV2MessageBatchSendParam(
    @SerializedName("peer_ids") val userIds: MutableList<Int>,
    @SerializedName("female_date") val female_date: Int = 0
)
