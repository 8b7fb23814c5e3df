package com.galleza.shayla.http

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 赠送礼物相关配置信息
 *
 * @param maxReceiver 一次赠送礼物最大发给用户数
 * @param minGoldForPlay 房间内有玩法生效时一次赠送礼物价值最低限制
 */
data class SendGiftConfigBean(
        @SerializedName("peer_uids_limit")
        val maxReceiver: Int = 20,
        @SerializedName("min_gold_of_group")
        val minGoldForPlay: Int = 520
) : ProguardKeep
