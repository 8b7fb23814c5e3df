/*
 * ObjectBox entity for a single message, keyed by a unique messageId and ordered by an indexed
 * sort key, with its content kept in rawString. Equality and hashing cover the inherited base
 * state plus all four fields, so a changed versionId alone makes two otherwise matching rows
 * unequal.
 */
package com.cynorex.message.entity

import app.store.entity.BaseEntity
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Index
import io.objectbox.annotation.Unique

@Entity
class MessageEntity : BaseEntity() {

    var versionId: Long = 0

    @Index
    var messageSortKey: Long = 0

    /**
     * ObjectBox rejects a put that would store a second message with the same messageId.
     */
    @Unique
    var messageId: Long = 0

    var rawString: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as MessageEntity

        if (versionId != other.versionId) return false
        if (messageSortKey != other.messageSortKey) return false
        if (messageId != other.messageId) return false
        if (rawString != other.rawString) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + versionId.hashCode()
        result = 31 * result + messageSortKey.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + rawString.hashCode()
        return result
    }


}
