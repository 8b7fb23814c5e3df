/*
 * Holds a user's online value and message for ObjectBox. providerUnique is the uid alone as text,
 * e.g. uid 42 gives "42".
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Entity

@Entity
class UserOnlineEntity : RepositoryEntity() {

    override fun providerUnique(): String = "$uid"

    var uid: Int = 0

    var online: Int = 0

    var message: String = ""
}
