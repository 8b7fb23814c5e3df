/*
 * Gives the ObjectBox boxes for messages, conversations and search entries from the store that a
 * State is bound to. It also looks up one message by id or one conversation by key. Every call
 * reads state.store, which throws IllegalStateException when the state has no store bound.
 */
package sdk.chat.core.box

import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.ConversationEntity_
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.MessageEntity_
import com.cynorex.message.entity.SearchEntity
import io.objectbox.Box
import sdk.chat.core.store.redux.State

object ImRepoBoxes {

    fun messageBox(state: State): Box<MessageEntity> = state.store.boxFor(MessageEntity::class.java)

    fun conversationBox(state: State): Box<ConversationEntity> = state.store.boxFor(ConversationEntity::class.java)

    fun searchBox(state: State): Box<SearchEntity> = state.store.boxFor(SearchEntity::class.java)

    fun findMessage(state: State, messageId: Long): MessageEntity? =
        messageBox(state).query().equal(MessageEntity_.messageId, messageId).build().findFirst()

    fun findConversation(state: State, conversationKey: String): ConversationEntity? {
        val query = conversationBox(state).query().equal(ConversationEntity_.conversationKey, conversationKey).build()
        // The query is closed in finally, so it is released whether findFirst returns a match,
        // returns null or throws.
        return try {
            query.findFirst()
        } finally {
            query.close()
        }
    }
}
