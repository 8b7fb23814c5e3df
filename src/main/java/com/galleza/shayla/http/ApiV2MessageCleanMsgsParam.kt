/*
 * Request body for Gson holding one peer user id as peer_uid.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageCleanMsgsParam(
    @SerializedName("peer_uid") val userId: Int
) : ProguardKeep
