package com.galleza.shayla.model

import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * @Description: 发送礼物结果
 */
class IMSendGiftResult(
    /**
     * 礼物ID
     */
    val id: Int,

    /**
     * 特效资源ID
     */
    val res_id: Int,

    /**
     * 礼物名字
     */
    val name: String,

    /**
     * 礼物数量
     */
    val num: Int,

    /**
     * 0 	单个礼物
     * > 1 	连送数量
     */
    val repeat: Int,

    /**
     * 接送序号
     */
    val seq: Int,

    /**
     * 提示
     */
    val c: String,

    /**
     * 点击区间
     */
    val cl: Array<Int>
): ProguardKeep
