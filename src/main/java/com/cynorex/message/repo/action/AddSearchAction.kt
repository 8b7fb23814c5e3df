/*
 * Stores search entries keyed by message id. Inside the shared mutex, ids of already stored rows
 * are copied onto matching entries so a put updates them. Entries with a non-positive message id
 * are dropped, and duplicates are reduced to one per id before writing.
 */
package com.cynorex.message.repo.action

import android.util.Log
import com.cynorex.message.entity.SearchEntity
import com.cynorex.message.entity.SearchEntity_
import im.message.core.repo.base.ActionResult
import im.message.core.repo.base.BaseAction
import im.message.core.store.Boxes
import io.objectbox.exception.UniqueViolationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AddSearchAction(
    val messageList: List<SearchEntity>, val mutex: Mutex
) : BaseAction() {

    override suspend fun execute(actionResult: ActionResult): ActionResult {
        // An empty list returns the incoming result without locking.
        if (messageList.isEmpty()) return actionResult
        mutex.withLock {
            val box = Boxes.searchBox(actionResult)
            val storedSearches =
                box.query().`in`(SearchEntity_.messageId, messageList.map { it.messageId }.toLongArray()).build().find()
            if (storedSearches.isNotEmpty()) {
                messageList.forEach { message ->
                    storedSearches.find { it.messageId == message.messageId }?.apply {
                        // Each entry is matched against the stored list with a linear search.
                        message.id = id
                    }
                }
            }
            try {
                // For message ids [3, 3, 0], the entry with 0 is dropped and distinctBy keeps only
                // the first entry with 3, so one row is written.
                val validNextMessages = messageList.filter { it.messageId > 0L }
                box.put(validNextMessages.distinctBy { it.messageId })
            } catch (ex: UniqueViolationException) {
                (Log.d(
                    "ImRepo",
                    "search:" + ex.message + ":" + messageList.joinToString { "${it.messageId}" })
                )
            }
        }
        return ActionResult(actionResult.state)
    }

}
