/*
 * ObjectBox entity pairing search text with a message, one row per unique messageId.
 */
package com.cynorex.message.entity

import app.store.entity.BaseEntity
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Unique

@Entity
class SearchEntity : BaseEntity() {
    @Unique
    var messageId: Long = 0

    var content: String = ""
}
