/*
 * Reaches the message, conversation and search boxes, and a conversation by key, through the State
 * inside an ActionResult. Every call delegates to ImRepoBoxes. findConversation returns null when
 * no conversation matches.
 */
package im.message.core.store

import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.MessageEntity
import com.cynorex.message.entity.SearchEntity
import im.message.core.repo.base.ActionResult
import io.objectbox.Box
import sdk.chat.core.box.ImRepoBoxes

object Boxes {

    fun messageBox(actionResult: ActionResult): Box<MessageEntity> = ImRepoBoxes.messageBox(actionResult.state)

    fun conversationBox(actionResult: ActionResult): Box<ConversationEntity> = ImRepoBoxes.conversationBox(actionResult.state)

    fun searchBox(actionResult: ActionResult): Box<SearchEntity> = ImRepoBoxes.searchBox(actionResult.state)

    fun findConversation(actionResult: ActionResult, conversationKey: String): ConversationEntity? =
        ImRepoBoxes.findConversation(actionResult.state, conversationKey)
}
