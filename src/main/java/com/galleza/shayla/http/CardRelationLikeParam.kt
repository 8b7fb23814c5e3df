package com.galleza.shayla.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * Desc: 点赞Param
 */
data class CardRelationLikeParam(
    val author_uid: Int,
    val card_id: Int,
    val card_like_num: Int = 1
) : ProguardKeep
