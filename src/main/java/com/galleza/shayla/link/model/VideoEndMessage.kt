package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName

class VideoEndMessage(
    content: String = "",
    @SerializedName("from")
    val from: String = ""
) : LinkMessage("video.call", 0, content)
