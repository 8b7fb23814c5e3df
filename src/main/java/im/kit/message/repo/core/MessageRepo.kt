/*
 * Contract of the message store. It offers a live conversation list, a live message list per
 * conversation key, bulk adds of search entries and message updates, and a lookup by message id
 * that may return null.
 */
package im.kit.message.repo.core

import androidx.lifecycle.LiveData
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.SearchEntity

interface MessageRepo {

    val conversations: LiveData<List<ConversationEntity>>

    fun observeMessages(conversationKey: String): LiveData<List<MessageEntity>>

    fun addSearches(vararg searchArray: SearchEntity)

    fun updateMessages(vararg messages: MessageEntity)

    fun findMessage(messageId: Long): MessageEntity?
}
