/*
 * Per-user card rows kept in the model repository's store, read by uid.
 */
package com.galleza.shayla.repository.user

import com.galleza.shayla.repository.entity.UserCardEntity

class UserCardRepository(val parent: UserModelRepository) :
    UserStoreRepository<UserCardEntity>(UserCardEntity::class.java, { parent.store }) {

    fun query(uid: Int): List<UserCardEntity> = queryAll(uid)
}
