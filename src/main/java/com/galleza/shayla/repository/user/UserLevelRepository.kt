/*
 * Level rows per uid, kept in the model repository's store.
 */
package com.galleza.shayla.repository.user

import com.galleza.shayla.repository.entity.UserLevelEntity

class UserLevelRepository(val parent: UserModelRepository) :
    UserStoreRepository<UserLevelEntity>(UserLevelEntity::class.java, { parent.store })
