/*
 * Reusable selector that returns a message's versionId.
 */
package com.cynorex.message.repo.base

import com.cynorex.message.entity.MessageEntity

object MessageVersionIdFunction : (MessageEntity) -> Long {
    override fun invoke(message: MessageEntity): Long = message.versionId
}
