/*
 * Saves a batch of conversations together with their messages and last message. It reuses stored
 * row ids by conversation key and by message id, so each put updates an existing row instead of
 * inserting a duplicate. All database work runs under the shared mutex. A unique-constraint
 * failure is caught and logged rather than rethrown.
 */
package com.cynorex.message.repo.action

import android.text.TextUtils
import android.util.Log
import com.cynorex.message.entity.ConversationEntity
import com.cynorex.message.entity.ConversationEntity_
import com.cynorex.message.entity.MessageEntity_
import app.log.Logger
import im.message.core.repo.base.ActionResult
import im.message.core.repo.base.BaseAction
import im.message.core.store.Boxes
import io.objectbox.exception.UniqueViolationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AddConversationAction(
    val conversationList: List<ConversationEntity>, val mutex: Mutex
) : BaseAction() {

    /**
     * Text that precedes the conflicting row's id in a unique-violation message; parseExistingId
     * splits the message on this text.
     */
    private val duplicateIdMarker = " because same property value already exists in entity with ID "

    // Reads the ID of the entity that already holds the conflicting unique value from the exception message.
    private fun parseExistingId(exception: UniqueViolationException): Long {
        // A null message, a missing marker or a non-numeric tail all give 0, which callers treat
        // as "no id found".
        val msg = exception.message ?: return 0L
        for (line in msg.lines()) {
            val markerIndex = line.indexOf(duplicateIdMarker)
            if (markerIndex < 0) continue
            val idText = line
                .substring(markerIndex + duplicateIdMarker.length)
                .trim()
            // The blank check keeps an empty tail away from toLong. For a line ending in "...with
            // ID 42", the tail is "42" and 42 is returned.
            if (idText.isNotBlank() && TextUtils.isDigitsOnly(idText)) {
                return idText.toLong()
            }
        }
        return 0L
    }

    override suspend fun execute(actionResult: ActionResult): ActionResult {
        Logger.info(
            "ImRepo addConversationAction conversationList: " +
                    "${conversationList.map { it.conversationKey }}, " +
                    "unread=${conversationList.sumOf { it.unread }}"
        )
        // An empty list returns the incoming result untouched and never takes the mutex or opens a
        // box.
        if (conversationList.isEmpty()) return actionResult
        // The lock keeps the id lookup and the writes together, so another action holding the same
        // mutex cannot insert the same keys in between.
        mutex.withLock {
            val box = Boxes.conversationBox(actionResult)
            val storedConversations =
                box.query().`in`(ConversationEntity_.conversationKey, conversationList.map { it.conversationKey }
                    .toTypedArray()).build().find()
            val storedIdByKey =
                storedConversations.associate { it.conversationKey to it.id }
            conversationList.forEach {
                // Copying the stored id makes the following put update the existing row for that
                // key instead of inserting a new one.
                storedIdByKey[it.conversationKey]?.apply { it.id = this }
                box.put(it)
                val messages = it.messages.toMutableList()
                // associateBy keeps the last entry per key. With messages [m5, m7] and a last
                // message with id 7, the list becomes [last7, m5, m7] and the map keeps m7, so an
                // entry from the message list wins over the last message.
                it.lastMessage.target?.let { message -> messages.add(0, message) }
                val messageIds = messages.associateBy { message -> message.messageId }
                val messageBox = Boxes.messageBox(actionResult)
                val existingMessages = messageBox.query().`in`(
                    MessageEntity_.messageId,
                    messageIds.keys.toLongArray()
                ).build().find()
                // Setting the stored row id on each matching entity turns its put into an update.
                existingMessages.forEach { entity ->
                    messageIds[entity.messageId]?.apply { id = entity.id }
                }
                if (messageIds.isNotEmpty()) {
                    try {
                        messageBox.put(messageIds.values)
                    } catch (ex: UniqueViolationException) {
                        Logger.debug(
                            "ImRepo",
                            "message:" + ex.message + ":" + existingMessages.joinToString { "${it.messageId}:${it.rawString}" }
                        )
                        // The conflicting row is only looked up and logged; nothing is retried.
                        val existId = parseExistingId(ex)
                        Logger.debug("ImRepo", "find exits id:$existId")
                        if (existId > 0) {
                            messageBox.query().equal(
                                MessageEntity_.id,
                                existId
                            ).build().findFirst()
                                ?.also { entity ->
                                    Logger.debug("ImRepo", "find exits entity:${entity.rawString}")
                                }
                        }
                    }
                }
                // This gives the last message the id of the map entry that was just stored under
                // the same message id, which may be a different object.
                it.lastMessage.target?.apply {
                    messageIds[messageId]?.let { message ->
                        id = message.id
                    }
                }
            }
            try {
                // Every conversation is written again after its last message has received its id.
                box.put(conversationList)
            } catch (ex: UniqueViolationException) {
                (Log.d(
                    "ImRepo",
                    "conversation:" + ex.message + ":" + conversationList.last().messages.joinToString { "${it.messageId}:${it.rawString}" })
                )
            }
        }
        // A new result carrying the same state is returned.
        return ActionResult(actionResult.state)
    }

}
