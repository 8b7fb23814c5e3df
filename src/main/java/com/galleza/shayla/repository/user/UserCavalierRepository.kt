/*
 * Per-user cavalier rows kept in the model repository's store, read by uid.
 */
package com.galleza.shayla.repository.user

import com.galleza.shayla.repository.entity.UserCavalierEntity

class UserCavalierRepository(val parent: UserModelRepository) :
    UserStoreRepository<UserCavalierEntity>(UserCavalierEntity::class.java, { parent.store }) {

    fun query(uid: Int): List<UserCavalierEntity> = queryAll(uid)
}
