package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName

class EndMessage(
    content: String = "",
    @SerializedName("from")
    val from: String = ""
) : LinkMessage("call", 0, content)
