/*
 * Holds a relation string and greet value from one user to a target user. providerUnique joins
 * both ids in order, so uid 7 and targetId 9 give "7:9", which differs from "9:7".
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Entity

@Entity
class UserRelationEntity : RepositoryEntity() {

    override fun providerUnique(): String = "$uid:$targetId"

    var uid: Int = 0

    var targetId: Int = 0

    var relation: String = ""

    var greet: Int = 0
}
