/*
 * Holds one photo of a user with its url, status, pos and key. providerUnique joins uid and key
 * with a colon, so uid 42 and key "a1" give "42:a1".
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Entity

@Entity
class UserPhotoEntity : RepositoryEntity() {

    override fun providerUnique(): String = "$uid:$key"

    var uid: Int = 0

    var url: String = ""

    var status: Int = 0

    var pos: Int = 0

    var key: String = ""
}
