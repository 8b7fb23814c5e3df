/*
 * Holds one chat message record that Gson reads from JSON, with the JSON keys mapped to fields by
 * annotations. The message body stays a JSON string in content until it is needed. Small
 * predicates turn the integer flag fields into booleans. getParsedContent decodes content on
 * demand, and getDescriptor branches on type to build a one-line preview, in some cases with
 * inline image spans. equals and hashCode cover all sixteen constructor fields.
 */
package com.galleza.shayla.bean

import android.text.SpannableStringBuilder
import android.text.Spanned
import com.galleza.shayla.R
import com.galleza.shayla.util.RawJsonAdapter
import com.galleza.shayla.util.parseHighlightText
import com.galleza.shayla.util.getGson
import com.galleza.shayla.util.dpToPx
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import com.quavatro.ingkee.mechanism.config.InkeConfig
import app.span.ResourceImageSpan
import app.util.ResourceUtil
import app.log.Logger
import kotlinx.coroutines.withTimeout

/**
 * Every field is a var with a default, so Gson can fill any subset of keys; messageStatus, content
 * and headerFlag have no SerializedName, so they bind under their own names.
 */
data class MessageBean(
    @SerializedName("owner_id")
    var senderUserId : Int = 0,
    @SerializedName("receive_id")
    var receiverUserId : Int = 0,
    @SerializedName("peer_id")
    var userId : Int = 0,
    @SerializedName("msgid")
    var msgId : Long = 0L,
    @SerializedName("type")
    var type : Int = 0,
    @SerializedName("is_sender")
    var isSender : Int = 0,
    @JsonAdapter(RawJsonAdapter::class)
    var content : String = "",
    @SerializedName("create_time")
    var createTime : Int = 0,
    @SerializedName("update_time")
    var updateTime : Int = 0,
    var messageStatus : Int = 0,
    @SerializedName("delete_flag")
    var deleteFlag : Int = 0,
    @SerializedName("finan_flag")
    var financialFlag : Int = 0,
    @SerializedName("version_id")
    var versionId : Long = 0L,
    @SerializedName("sort_key")
    var sortKey : Long = 0L,
    @SerializedName("has_read")
    var hasRead : Int = 0,
    var headerFlag : Boolean = false
) : ProguardKeep {

    /**
     * True only when type is 2, the IMAGE code.
     */
    val isImage: Boolean
        get() = MessageType.IMAGE.value == type

    /**
     * Only 1 counts as read; 0 or any other value returns false.
     */
    fun hasRead(): Boolean {
        return hasRead == 1
    }

    /**
     * deleteFlag 1 makes isDel true and 2 makes isIllegal true; 0 or any other value makes both
     * false.
     */
    val isDel: Boolean
        get() = deleteFlag == 1

    val isIllegal: Boolean
        get() = deleteFlag == 2

    /**
     * Only isSender == 1 means this side sent the message; 0 means the peer sent it.
     */
    fun isSentByMe(): Boolean {
        return isSender == 1
    }

    // Falls back to an empty content when the JSON can't be parsed
    fun getParsedContent(): IMMessageContent {
        val contentObj: IMMessageContent?
        try {
            // Decodes content afresh on every call with nothing cached, so a later change to
            // content shows up on the next call.
            contentObj = getGson().fromJson(content, IMMessageContent::class.java)
        } catch (e: Exception) {
            // Parse errors are logged only in debug packages; otherwise they are dropped silently.
            if (InkeConfig.isDebugPkg) {
                Logger.log("$e")
            }
            return IMMessageContent()
        }
        // fromJson can also return null, which yields the same empty content as a parse error.
        return contentObj ?: IMMessageContent()
    }

    /**
     * Checks the type codes in a fixed order and returns at the first match; TEXT and any unlisted
     * code fall through to the parsed-content branch at the end.
     */
    suspend fun getDescriptor(): CharSequence {
        if (type == MessageType.IMAGE.value) return "[${ResourceUtil.getString(R.string.picture)}]"
        if (type == MessageType.EMOTION.value) return "[${ResourceUtil.getString(R.string.emotion)}]"
        if (type == MessageType.VOICE.value || type == MessageType.LUCKY_BALL_VOICE.value) {
            return "[${ResourceUtil.getString(R.string.text_voice)}]"
        }
        // LINK returns a literal label rather than a string resource.
        if (type == MessageType.LINK.value) return "[语音通话]"
        if (type == MessageType.RED_PACKET.value) {
            // The prefix depends on the sender, and the appended word is covered by an image span
            // that draws the red-packet icon in its place.
            return SpannableStringBuilder()
                    .append("${if (isSentByMe()) "[已送出搭讪红包]" else "[对方发来搭讪红包]"}")
                    .append(
                        "红包",
                        ResourceImageSpan(ResourceUtil.getContext(), R.drawable.ic_red_packet_des),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
        }
        if (type == MessageType.GIFT.value || type == MessageType.LUCK_GIFT.value) {
            // Reads giftName from the parsed content, so malformed JSON gives an empty-content
            // name.
            return "${if (isSentByMe()) "送出了[" else "给你发来了["}${getParsedContent().giftContent.giftName}]"
        }
        if (type == MessageType.VIDEO_LINK.value) return "[${ResourceUtil.getString(R.string.text_video_call)}]"
        if (type == MessageType.TEASE_GIFT.value) {
            return SpannableStringBuilder()
                    .append("${if (isSentByMe()) "[已送出搭讪礼物] " else "[对方发来搭讪礼物] "}")
                    .append(
                        "搭讪礼物",
                        ResourceImageSpan(ResourceUtil.getContext(),
                            when (financialFlag) {
                                1 -> R.drawable.ic_tease_des_normal
                                0 -> R.drawable.ic_tease_des_normal_reached
                                else -> R.drawable.ic_tease_des_reached
                            }
                        ).apply { drawable.setBounds(0, 0, 17.dpToPx(), 17.dpToPx()) },
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
        }
        if (type == MessageType.PUSH_JUMP.value || type == MessageType.PUSH_JUMP_PIC.value) {
            return getParsedContent().pushJumpContent.title
        }
        val parsedContent = getParsedContent()
        // With no descriptor text, the sender sees the original text_content and the receiver sees
        // its translate_content.
        return if (parsedContent.descriptorContent.isNullOrEmpty()) {
            if (isSentByMe()) parsedContent.text_content.content else parsedContent.text_content.translate_content
        } else {
            // If parsing the highlight takes longer than 300 ms, withTimeout throws
            // TimeoutCancellationException, which is not caught here and reaches the caller.
            withTimeout(300) { parseHighlightText(parsedContent.descriptorContent, parsedContent.descriptorHighlight) }
        }
    }

    /**
     * Two beans with the same msgId still differ if any flag differs, for example hasRead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MessageBean

        if (senderUserId != other.senderUserId) return false
        if (receiverUserId != other.receiverUserId) return false
        if (userId != other.userId) return false
        if (msgId != other.msgId) return false
        if (type != other.type) return false
        if (isSender != other.isSender) return false
        if (content != other.content) return false
        if (createTime != other.createTime) return false
        if (updateTime != other.updateTime) return false
        if (messageStatus != other.messageStatus) return false
        if (deleteFlag != other.deleteFlag) return false
        if (financialFlag != other.financialFlag) return false
        if (versionId != other.versionId) return false
        if (sortKey != other.sortKey) return false
        if (hasRead != other.hasRead) return false
        return headerFlag == other.headerFlag
    }

    override fun hashCode(): Int {
        // Folds the same fields in the same order as equals with multiplier 31, so equal beans
        // give equal hashes.
        var result = senderUserId
        result = 31 * result + receiverUserId
        result = 31 * result + userId
        result = 31 * result + msgId.hashCode()
        result = 31 * result + type
        result = 31 * result + isSender
        result = 31 * result + content.hashCode()
        result = 31 * result + createTime
        result = 31 * result + updateTime
        result = 31 * result + messageStatus
        result = 31 * result + deleteFlag
        result = 31 * result + financialFlag
        result = 31 * result + versionId.hashCode()
        result = 31 * result + sortKey.hashCode()
        result = 31 * result + hasRead
        result = 31 * result + headerFlag.hashCode()
        return result
    }
}
