/*
 * Turns a conversation bean into a store entity by copying its fields. When the bean has a last
 * message, that raw message is also converted into a MessageEntity attached to the conversation.
 */
package lib.app.common.convert

import app.timeline.convert.MessageConverter
import com.cynorex.message.entity.ConversationEntity
import com.galleza.shayla.bean.ConversationBean
import com.galleza.shayla.util.getGson

fun ConversationBean.convert(): ConversationEntity {
    val bean = this
    return ConversationEntity().apply {
        conversationKey = bean.conversationKey
        conversationType = bean.contactType
        unread = bean.unread
        versionId = bean.versionId
        conversationSortKey = bean.sortKey
        updateTime = bean.updateTime
        // A blank raw string is replaced by the whole bean serialized as JSON.
        rawString = bean.raw.ifBlank { getGson().toJson(bean) }
        // The converted message is added to the messages list and also set as the lastMessage
        // target.
        bean.lastMessage?.takeIf { it.isNotBlank() }?.let {
            val message = MessageConverter.toEntity(MessageConverter.fromRaw(it))
            messages.add(message)
            lastMessage.target = message
        }
    }
}
