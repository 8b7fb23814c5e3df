/*
 * Cached image rows per uid, found by path with a scan of all the uid's rows; deleteAll removes
 * them one at a time by unique.
 */
package com.galleza.shayla.repository.user

import com.galleza.shayla.repository.entity.UserImageCacheEntity

class UserImageCacheRepository(val parent: UserModelRepository) :
    UserStoreRepository<UserImageCacheEntity>(UserImageCacheEntity::class.java, { parent.store }) {

    fun insert(entity: UserImageCacheEntity) = save(entity)

    fun deleteAll(uid: Int) {
        queryAll(uid).forEach { remove(uid, it.unique) }
    }

    fun find(uid: Int, path: String): UserImageCacheEntity? = queryAll(uid).firstOrNull { it.path == path }
}
