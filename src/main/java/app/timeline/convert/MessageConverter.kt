package app.timeline.convert

import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.SearchEntity
import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.bean.MessageType
import com.galleza.shayla.util.getGson

/**
 * Messages travel as raw JSON; the store keeps that JSON in rawString with the keys it sorts and
 * matches on.
 */
object MessageConverter {

    fun fromRaw(raw: String): MessageBean = getGson().fromJson(raw, MessageBean::class.java)

    fun fromEntity(entity: MessageEntity): MessageBean? =
        if (entity.rawString.isBlank()) null else fromRaw(entity.rawString)

    fun toEntity(bean: MessageBean): MessageEntity = MessageEntity().apply {
        messageId = bean.msgId
        versionId = bean.versionId
        messageSortKey = bean.sortKey
        rawString = getGson().toJson(bean)
    }

    fun toMessageEntity(bean: GroupChatBean): MessageEntity = MessageEntity().apply {
        messageId = bean.msgId
        versionId = bean.versionId
        messageSortKey = bean.versionId
        rawString = getGson().toJson(bean)
    }

    /**
     * Only text messages are searchable; the others give null.
     */
    fun toSearchEntity(bean: MessageBean): SearchEntity? {
        if (bean.type != MessageType.TEXT.value || bean.isDel) return null
        val text = bean.getParsedContent().text_content.content
        if (text.isBlank()) return null
        return SearchEntity().apply {
            messageId = bean.msgId
            content = text
        }
    }
}
