/*
 * Online-status rows per uid, kept in the model repository's store.
 */
package com.galleza.shayla.repository.user

import com.galleza.shayla.repository.entity.UserOnlineEntity

class UserOnlineRepository(val parent: UserModelRepository) :
    UserStoreRepository<UserOnlineEntity>(UserOnlineEntity::class.java, { parent.store })
