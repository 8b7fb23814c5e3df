/*
 * Describes the image of a group chat message: its local_url, its remote url and its width and
 * height.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class GroupChatImageContent(
    @SerializedName("local_url")
    var localUrl: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var url: String = ""
) : ProguardKeep
