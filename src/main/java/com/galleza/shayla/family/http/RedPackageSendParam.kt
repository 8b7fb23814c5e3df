/*
 * Gson-serialized body pairing a liveid with group chat content; type defaults to the RED_PACKAGE
 * message value, so callers pass only the first two.
 */
package com.galleza.shayla.family.http

import com.galleza.shayla.bean.GroupChatContent
import com.galleza.shayla.bean.GroupChatMessageType
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class RedPackageSendParam(
        @SerializedName("liveid")
        val liveId: Int,
        @SerializedName("content")
        val content: GroupChatContent,
        @SerializedName("type")
        val type: Int = GroupChatMessageType.RED_PACKAGE.value
) : ProguardKeep
