/*
 * Gson request naming a message by msg_id together with its sender and receiver user ids.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageReadParam(
    @SerializedName("msg_id") val msgId: Long,
    @SerializedName("send_id") val sendId: Int,
    @SerializedName("receive_id") val receiveId: Int
) : ProguardKeep
