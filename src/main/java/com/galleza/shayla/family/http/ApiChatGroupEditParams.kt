/*
 * Gson-mapped parameters for editing a group: fid is sent as liveid, name as title, and type
 * defaults to family.
 */
package com.galleza.shayla.family.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupEditParams(
    @SerializedName("liveid")
    val fid: Int,
    @SerializedName("title")
    val name: String,
    val cover: String,
    val notice: String,
    val type: String = "family"
) : ProguardKeep
