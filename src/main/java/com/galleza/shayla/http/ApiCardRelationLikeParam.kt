package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 动态点赞
 */
data class ApiCardRelationLikeParam(
    @SerializedName("author_uid")
    val authorUid: Int,
    @SerializedName("card_id")
    val cardId: Int,
    @SerializedName("card_like_num")
    val cardLikeNum: Int = 1,
) : ProguardKeep
