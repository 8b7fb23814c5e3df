/*
 * Deletes a single message, looked up by messageId, from the message store and returns a new
 * State.
 */
package com.cynorex.message.repo.action

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import sdk.chat.core.box.ImRepoBoxes
import sdk.chat.core.store.redux.Action
import sdk.chat.core.store.redux.State
import app.log.Logger

class RemoveMessageAction(private val messageId: Long, private val mutex: Mutex) : Action() {
    override suspend fun perform(state: State): State {
        val messageEntity = ImRepoBoxes.findMessage(state, messageId) ?: run {
            Logger.warn("ImRepo can not find message when remove message")
            // A missing message leaves the state untouched, so no new version is stamped.
            return state
        }
        // Holding the shared mutex keeps this removal from interleaving with other writes that use
        // the same lock.
        mutex.withLock {
            ImRepoBoxes.messageBox(state).remove(messageEntity)
        }
        return State(state.version)
    }

}
