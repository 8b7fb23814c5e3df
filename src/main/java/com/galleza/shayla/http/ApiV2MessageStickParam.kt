/*
 * Gson request body carrying the peer id, serialized as "peer_id", and an integer stick flag.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageStickParam(
    @SerializedName("peer_id") val userId: Int,
    @SerializedName("stick") val stick: Int
) : ProguardKeep
