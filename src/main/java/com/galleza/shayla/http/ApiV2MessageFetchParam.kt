/*
 * Gson request for messages with one peer from a version cursor; type has no SerializedName, so
 * its Kotlin name is the JSON key.
 */
package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiV2MessageFetchParam(
    @SerializedName("peer_id") val userId: Int,
    @SerializedName("version_id") val versionId: Long,
    val type: String,
    @SerializedName("contact_type") val contactType: Int
) : ProguardKeep
