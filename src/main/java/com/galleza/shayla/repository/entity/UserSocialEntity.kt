/*
 * Holds a user's mutual, follower and following counts and a to-many list of UserFriendEntity,
 * bound through UserSocialEntity_.friends. providerUnique is the uid alone as text.
 */
package com.galleza.shayla.repository.entity

import app.shared.core.objectbox.repository.RepositoryEntity
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToMany

@Entity
class UserSocialEntity : RepositoryEntity() {

    override fun providerUnique(): String = "$uid"

    var uid: Int = 0

    var numMutual: Int = 0

    var numFollower: Int = 0

    var numFollowing: Int = 0

    var friends: ToMany<UserFriendEntity> = ToMany(this, UserSocialEntity_.friends)
}
