/*
 * Body for sending a group message. Group id, type and content are required, and refs defaults to
 * null. The property content_ is still written under the key "content".
 */
package com.galleza.shayla.http

import com.galleza.shayla.bean.GroupChatContent
import com.galleza.shayla.bean.RefsData
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiChatGroupSendParam(
    @SerializedName("group_id")
    val group_id: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("content")
    val content_: GroupChatContent,
    @SerializedName("refs")
    val refs: List<RefsData>? = null
) : ProguardKeep
