/*
 * Upserts a batch of messages. Each incoming message that matches a stored one by messageId takes
 * over the stored row's primary id, so the put replaces that row instead of adding a duplicate.
 */
package com.cynorex.message.repo.action

import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.MessageEntity_
import io.objectbox.kotlin.inValues
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import sdk.chat.core.box.ImRepoBoxes
import sdk.chat.core.store.redux.Action
import sdk.chat.core.store.redux.State

class UpdateMessageAction(private val messageList: List<MessageEntity>, private val mutex: Mutex) : Action() {
    override suspend fun perform(state: State): State {
        if (messageList.isEmpty()) {
            return state
        }
        // If the list has duplicate messageIds, associateBy keeps only the last one.
        val messageMap = messageList.associateBy { it.messageId }
        mutex.withLock {
            val messageBox = ImRepoBoxes.messageBox(state)
            val entities = messageBox.query()
                .inValues(MessageEntity_.messageId, messageMap.keys.toLongArray())
                .build()
                .find()
            // Example: incoming messageId 42 with id 0 and stored row id 7 gives the incoming
            // entity id 7, so put overwrites row 7; unmatched messages keep their own id.
            entities.forEach { entity ->
                messageMap[entity.messageId]?.apply {
                    id = entity.id
                }
            }
            if (messageMap.isNotEmpty()) {
                messageBox.put(messageMap.values)
            }
        }
        return State(state.version)
    }
}
