/*
 * Holds one group chat message as Gson reads it, with the message body kept as a string in content
 * and parsed into a GroupChatContent on each read. Several properties and functions lead to the
 * same state under different JVM names, so Kotlin and Java callers share one backing value:
 * isChange, headerFlag, the t test and the type and deleteFlag tests. changeInfo overwrites this
 * bean in place from another bean and marks it as changed.
 */
package com.galleza.shayla.bean

import com.galleza.shayla.util.RawJsonAdapter
import com.galleza.shayla.util.getGson
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.common.plugin.model.UserModel

data class GroupChatBean(
    @SerializedName("msgid")
    var msgId: Long = 0L,
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("t")
    var t: Int = 0,
    @JsonAdapter(RawJsonAdapter::class)
    var content: String = "",
    @SerializedName("send_time")
    var send_time: Int = 0,
    @SerializedName("message_time")
    var message_time: Int = 0,
    var messageStatus: Int = 0,
    @SerializedName("delete_flag")
    var deleteFlag: Int = 0,
    @SerializedName("finan_flag")
    var financialFlag: Int = 0,
    @SerializedName("version_id")
    var versionId: Long = 0L,
    var headerFlag: Boolean = false,
    @SerializedName("send_user")
    var sendUser: UserModel = UserModel.EMPTY,
    @SerializedName("receive_user")
    var receiverUser: UserModel = UserModel.EMPTY
) : ProguardKeep {

    /**
     * This is the one backing flag for change, setChange and both renamed accessors, and
     * changeInfo sets it to true.
     */
    @get:JvmName("isChangeFlag")
    @set:JvmName("setChangeFlag")
    var isChange: Boolean = false

    @set:JvmName("setChangeValue")
    var change: Boolean
        get() = isChange
        set(value) {
            isChange = value
        }

    /**
     * The change property's setter is renamed setChangeValue because its default JVM name would
     * clash with this function.
     */
    fun setChange(change: Boolean) {
        isChange = change
    }

    /**
     * The setter is renamed because its default JVM name, setHeaderFlag, would clash with the
     * setter of the headerFlag constructor property that it wraps.
     */
    @set:JvmName("setHeaderFlagValue")
    var isHeaderFlag: Boolean
        get() = headerFlag
        set(value) {
            headerFlag = value
        }

    fun senderId(): Int = sendUser.id

    fun receiverId(): Int = receiverUser.id

    /**
     * A value of 1 in t is the sender test, and isSentBySelf, isSelfSent and isSelfSend all return
     * it. The getter is renamed isSenderFlag so it does not clash with the isSender() function.
     */
    @get:JvmName("isSenderFlag")
    val isSender: Boolean
        get() = t == 1

    fun isSender(): Boolean = t == 1

    val isSentBySelf: Boolean
        get() = isSender

    val isSelfSent: Boolean
        get() = isSender

    val isSelfSend: Boolean
        get() = isSender

    val createTime: Int
        get() = send_time

    val isGift: Boolean
        get() = type == GroupChatMessageType.GIFT.value

    val isLuckGift: Boolean
        get() = type == GroupChatMessageType.LUCK_GIFT.value

    @get:JvmName("isImageFlag")
    val isImage: Boolean
        get() = type == GroupChatMessageType.IMAGE.value

    fun isImage(): Boolean = isImage

    @get:JvmName("isDelFlag")
    val isDel: Boolean
        get() = deleteFlag == 1

    fun isDel(): Boolean = isDel

    /**
     * A deleteFlag of 1 counts as deleted and 2 as illegal. canShowOut only excludes 1, so an
     * illegal message with a known type still passes it.
     */
    val isIllegal: Boolean
        get() = deleteFlag == 2

    /**
     * The message is shown only when it is not deleted and its type matches a GroupChatMessageType
     * value. For example, type 24 passes and type 3 fails.
     */
    fun canShowOut(): Boolean = !isDel && GroupChatMessageType.values().any { it.value == type }

    /**
     * Content is parsed again on every access. A null result from Gson falls back to an empty
     * GroupChatContent, while malformed JSON throws from fromJson.
     */
    val parsedContent: GroupChatContent
        get() = getGson().fromJson(content, GroupChatContent::class.java) ?: GroupChatContent()

    val chatContent: GroupChatContent
        get() = parsedContent

    val contentObject: GroupChatContent
        get() = parsedContent

    val content2: GroupChatContent
        get() = parsedContent

    /**
     * Every server field is copied from other, except that messageStatus is reset to NORMAL's
     * ordinal instead of copied. This bean's headerFlag is left unchanged, and isChange ends up
     * true.
     */
    fun changeInfo(other: GroupChatBean) {
        msgId = other.msgId
        type = other.type
        t = other.t
        content = other.content
        send_time = other.send_time
        message_time = other.message_time
        messageStatus = MessageStatus.NORMAL.ordinal
        deleteFlag = other.deleteFlag
        financialFlag = other.financialFlag
        versionId = other.versionId
        sendUser = other.sendUser
        receiverUser = other.receiverUser
        isChange = true
    }
}
