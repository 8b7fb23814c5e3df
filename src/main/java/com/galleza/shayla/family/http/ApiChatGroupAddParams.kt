/*
 * Request parameters for creating a chat group. The name is serialized as title, and type defaults
 * to family.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupAddParams(
        @SerializedName("title") val name: String,
        val cover: String,
        val notice: String,
        val type: String = "family"
) : ProguardKeep
