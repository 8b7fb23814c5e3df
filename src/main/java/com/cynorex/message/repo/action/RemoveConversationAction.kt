/*
 * Removes one conversation and all its messages from the stores reached through the state, then
 * returns a new State so the reducer records a change.
 */
package com.cynorex.message.repo.action

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import sdk.chat.core.box.ImRepoBoxes
import sdk.chat.core.store.redux.Action
import sdk.chat.core.store.redux.State
import app.log.Logger

class RemoveConversationAction(private val conversationKey: String, private val mutex: Mutex) : Action() {
    override suspend fun perform(state: State): State {
        val conversationEntity =
            ImRepoBoxes.findConversation(state, conversationKey) ?: run {
                Logger.warn("ImRepo can not find conversation when remove conversation")
                // Not found: the same state object goes back, so the reducer stores nothing and
                // keeps its version.
                return state
            }
        // Both removals share the mutex, so other actions holding it cannot run between dropping
        // the conversation and dropping its messages.
        mutex.withLock {
            ImRepoBoxes.conversationBox(state).remove(conversationEntity)
            ImRepoBoxes.messageBox(state).remove(conversationEntity.messages)
        }
        return State(state.version)
    }
}
