package com.galleza.shayla.link.model

import com.galleza.shayla.link.service.Link
import com.google.gson.annotations.SerializedName

data class VideoCallLinkMessage(
    @SerializedName("liveid")
    val live: String = "",
    @SerializedName("slot")
    val slot: Int = 0,
    @SerializedName("link_users")
    val users: List<Link> = emptyList()
) : LinkMessage("video.call.info")
