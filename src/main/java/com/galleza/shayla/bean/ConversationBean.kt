package com.galleza.shayla.bean

import com.galleza.shayla.util.RawJsonAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

/**
 * One chat of the message list (api/v2/message/list): the peer, its unread count, ordering keys
 * and the last message as raw JSON.
 */
data class ConversationBean(
    @SerializedName("peer_id")
    var userId: Int = 0,
    @SerializedName("contact_type")
    var contactType: Int = ConversationContactType.NORMAL.value,
    @SerializedName("unread")
    var unread: Int = 0,
    @SerializedName("version_id")
    var versionId: Long = 0L,
    @SerializedName("sort_key")
    var sortKey: Long = 0L,
    @SerializedName("update_time")
    var updateTime: Int = 0,
    @JsonAdapter(RawJsonAdapter::class)
    @SerializedName("msg")
    var lastMessage: String? = null,
    @Transient
    var raw: String = ""
) : ProguardKeep {

    val conversationKey: String
        get() = userId.toString()
}
