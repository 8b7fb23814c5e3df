/*
 * Empties both the conversation box and the message box under the shared mutex.
 */
package com.cynorex.message.repo.action

import im.message.core.repo.base.ActionResult
import im.message.core.repo.base.BaseAction
import im.message.core.store.Boxes
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class RemoveAllConversationAction(val mutex: Mutex) : BaseAction() {

    override suspend fun execute(actionResult: ActionResult): ActionResult {
        // Holding the lock across both clears keeps other actions using this mutex from writing
        // between them.
        mutex.withLock {
            val box = Boxes.conversationBox(actionResult)
            box.removeAll()
            val messageBox = Boxes.messageBox(actionResult)
            messageBox.removeAll()
        }
        return ActionResult(actionResult.state)
    }

}
