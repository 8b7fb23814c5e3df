package com.galleza.shayla.model

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * @Description: 升礼动态
 */
class IMSendGiftDynamic(
    val uid: Int,
    val gift_id: Int,
    val gift_level: Int,
    val cur_level_exp: Int,
    val full_level_exp: Int,
    val total_gift_exp: Int,
    val is_changed: Boolean
): ProguardKeep
