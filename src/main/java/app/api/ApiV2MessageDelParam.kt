/*
 * Gson request body that names one message by its id plus its sender and receiver ids.
 */
package app.api

import com.google.gson.annotations.SerializedName

data class ApiV2MessageDelParam(
    @SerializedName("msg_id") val msgId: Long,
    @SerializedName("send_id") val sendId: Int,
    @SerializedName("receive_id") val receiveId: Int
)
