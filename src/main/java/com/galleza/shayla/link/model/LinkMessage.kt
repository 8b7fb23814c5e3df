/*
 * Base payload for link messages that Gson fills from JSON. tp maps to type, err to error, and
 * content is read as is; event is transient and set afterwards by the dispatcher.
 */
package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * 通话过程中消息体基础类
 */
open class LinkMessage(
    /**
     * 消息类型
     */
    @SerializedName("tp")
    val type: String = "",
    /**
     * 错误代号
     */
    @SerializedName("err")
    val error: Int = 0,
    /**
     * 错误信息
     */
    val content: String = "",

    /**
     * 直播事件类型
     */
    @Transient
    var event: String = ""
) : ProguardKeep {

    fun success(): Boolean {
        return error == 0
    }

    fun error(): String {
        return if (success()) "" else content
    }

    open fun check(): Boolean {
        return false
    }

}
