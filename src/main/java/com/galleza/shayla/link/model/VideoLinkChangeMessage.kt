package com.galleza.shayla.link.model

import com.galleza.shayla.link.service.Link
import com.google.gson.annotations.SerializedName

data class VideoLinkChangeMessage(
    var version: Long = 0,
    @SerializedName("link_users")
    val users: List<Link> = emptyList()
) : LinkMessage("hl_users")
