/*
 * Gson model of one like on a card: the card, its like count, a timestamp and the liking user, who
 * defaults to an empty UserModel.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class CardLikeBean(
    @SerializedName("card_id")
    val cardId: Int = 0,
    @SerializedName("card_pic")
    val cardPic: String = "",
    @SerializedName("card_like_num")
    val cardLikeNum: Int = 0,
    @SerializedName("timestamp")
    val timestamp: Long = 0L,
    @SerializedName("user")
    val user: UserModel = UserModel()
) : ProguardKeep
