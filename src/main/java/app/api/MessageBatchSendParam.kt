/*
 * Gson body: userList is sent as peer_ids, imgType as img_type, defaulting to 0.
 */
package app.api

import com.google.gson.annotations.SerializedName

data class MessageBatchSendParam(
    @SerializedName("peer_ids")
    val userList: List<Int>,
    @SerializedName("img_type")
    val imgType: Int = 0
)
