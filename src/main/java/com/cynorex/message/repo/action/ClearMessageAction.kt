/*
 * Deletes every message linked to one conversation while the conversation row itself stays. The
 * conversation is looked up by key before the lock is taken.
 */
package com.cynorex.message.repo.action

import app.log.Logger
import im.message.core.repo.base.ActionResult
import im.message.core.repo.base.BaseAction
import im.message.core.store.Boxes
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ClearMessageAction(
    val conversationKey: String, val mutex: Mutex
) : BaseAction() {

    override suspend fun execute(actionResult: ActionResult): ActionResult {
        val conversation = Boxes.findConversation(actionResult, conversationKey)
        if (conversation == null) {
            Logger.warn("ImRepo can not find conversation when clear message")
            // When the key is unknown, the original result is returned unchanged.
            return actionResult
        }
        mutex.withLock {
            val box = Boxes.messageBox(actionResult)
            // Only the rows in the conversation's messages relation are removed.
            box.remove(conversation.messages)
        }
        return ActionResult(actionResult.state)
    }

}
