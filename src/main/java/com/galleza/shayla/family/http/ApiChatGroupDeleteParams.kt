/*
 * Parameters for deleting a chat group. The family id is sent as liveid, and type defaults to
 * family.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupDeleteParams(
        @SerializedName("liveid") val fid: Int,
        val type: String = "family"
) : ProguardKeep
