package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName

data class EnterResultMessage(
    @SerializedName("liveid")
    val live: String = "0",
    @SerializedName("slot")
    val slot: Int = 0
) : LinkMessage("match.linked")
