/*
 * Storage contract for conversations: reading a version id through a selector that defaults to
 * each conversation's versionId, and saving conversations.
 */
package com.cynorex.message.repo.base

import com.cynorex.message.entity.ConversationEntity

interface ConversationRepo {

    fun getConversationVersionId(versionOf: (ConversationEntity) -> Long = { conversation -> conversation.versionId }): Long

    fun saveConversations(vararg conversationList: ConversationEntity)

}
