package com.galleza.shayla.model

import com.quavatro.ingkee.common.plugin.model.BaseModel

/**
 * @Description: 发送消息结果
 */
class IMSendResponse(
    /**
     * 消息体
     */
    val msg: IMSendResult = IMSendResult(),

    /**
     * 是否刷新消息列表
     */
    val refresh: Int = 0,
): BaseModel()
