package com.galleza.shayla.link.model

import com.galleza.shayla.bean.IMGiftContent
import com.google.gson.annotations.SerializedName

data class CallReceiveGiftMessage(
    @SerializedName("sendUser")
    val sendUser: MatchUser? = null,
    @SerializedName("receiveUser")
    val receiveUser: MatchUser? = null,
    @SerializedName("gift")
    val gift: IMGiftContent? = null
) : LinkMessage("c.match.gift.effect")
