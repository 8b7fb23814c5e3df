/*
 * Reply to a sent group message, holding that message or null when it is absent.
 */
package com.galleza.shayla.http

import com.galleza.shayla.bean.GroupChatBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupSendBean(
    @SerializedName("msg")
    val msg: GroupChatBean? = null
) : ProguardKeep
