/*
 * ObjectBox entity for one conversation, holding its sort and lookup keys, unread count, type,
 * timestamps, a raw string and relations to its messages and its last message. Equality and
 * hashing cover the inherited base state and every field except dbUpdateTimestamp, so two rows
 * that differ only in that timestamp compare equal.
 */
package com.cynorex.message.entity

import app.store.entity.BaseEntity
import app.store.util.sameElementsAs
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Index
import io.objectbox.annotation.Unique
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

@Entity
class ConversationEntity : BaseEntity() {

    @Index
    var conversationSortKey: Long = 0
    var unread: Int = 0

    var updateTime: Int = 0

    @Index
    @Unique
    var conversationKey: String = ""
    var conversationType: Int = -1

    var dbUpdateTimestamp: Long = 0

    var versionId: Long = 0

    /**
     * ObjectBox relation fields are built from this entity and the generated ConversationEntity_
     * property, so the relation can load its targets lazily.
     */
    var messages: ToMany<MessageEntity> = ToMany(this, ConversationEntity_.messages)
    var lastMessage: ToOne<MessageEntity> = ToOne(this, ConversationEntity_.lastMessage)
    var rawString: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ConversationEntity

        if (versionId != other.versionId) return false
        if (conversationKey != other.conversationKey) return false
        if (conversationSortKey != other.conversationSortKey) return false
        if (conversationType != other.conversationType) return false
        if (unread != other.unread) return false
        // Messages are compared with sameElementsAs instead of list equality, which keeps this
        // check in line with the set-based hash below.
        if (!messages.sameElementsAs(other.messages)) return false
        if (lastMessage != other.lastMessage) return false
        if (rawString != other.rawString) return false
        if (updateTime != other.updateTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + versionId.hashCode()
        result = 31 * result + conversationKey.hashCode()
        result = 31 * result + conversationSortKey.hashCode()
        result = 31 * result + conversationType
        result = 31 * result + unread
        // Hashing the messages as a set means their order and any duplicates do not change the
        // hash.
        result = 31 * result + messages.toSet().hashCode()
        result = 31 * result + lastMessage.hashCode()
        result = 31 * result + rawString.hashCode()
        result = 31 * result + updateTime
        return result
    }


}
