/*
 * ObjectBox entity made of flat string and int fields. Its id, unique and timestamp values,
 * written by UserFriendEntityCursor, come through RepositoryEntity.
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Entity

@Entity
class UserFriendEntity : RepositoryEntity() {

    /**
     * Joins uid, type and targetId with colons: uid 3, type 1 and targetId 9 give "3:1:9".
     */
    override fun providerUnique(): String = "$uid:$type:$targetId"

    var uid: Int = 0

    var type: Int = 0

    var targetId: Int = 0

    var nick: String = ""

    var portrait: String = ""

    var gender: Int = 0

    var birth: String = ""

    var description: String = ""

    var state: Int = 0

    var relation: String = ""
}
