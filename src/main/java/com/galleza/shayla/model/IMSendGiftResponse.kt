package com.galleza.shayla.model

import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * @Description 礼物发送结果
 */
class IMSendGiftResponse(
    /**
     * 礼物结果消息体
     */
    val msg: IMSendGiftResult,

    /**
     * 升级特效
     */
    val upgrade_gift: IMSendGiftDynamic,

    /**
     * 账户当前钻石数量
     */
    val gold: Int,
): BaseModel()
