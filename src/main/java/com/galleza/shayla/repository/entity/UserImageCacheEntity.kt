/*
 * ObjectBox entity for a user's cached image, keyed by uid and url: uid 7 with url "u" gives
 * "7:u".
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Entity

@Entity
class UserImageCacheEntity : RepositoryEntity() {

    override fun providerUnique(): String = "$uid:$url"

    var uid: Int = 0

    var path: String = ""

    var width: Int = 0

    var height: Int = 0

    var url: String = ""
}
