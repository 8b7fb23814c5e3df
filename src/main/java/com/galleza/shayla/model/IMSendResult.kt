package com.galleza.shayla.model

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * @Description: 发送消息结果
 */
class IMSendResult(
    /**
     * 服务端消息ID
     */
    val msgid: Long = 0,

    /**
     * 消息时间戳
     */
    val update_time: Long = 0,

    /**
     * 消息序号
     */
    val seq_id: Long = 0,

    /**
     * 版本号
     */
    val version_id: Long = 0
): ProguardKeep
