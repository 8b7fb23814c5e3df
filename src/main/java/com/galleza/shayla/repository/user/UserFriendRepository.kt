/*
 * Friend rows per uid, kept in the store the social repository provides.
 */
package com.galleza.shayla.repository.user

import com.galleza.shayla.repository.entity.UserFriendEntity

class UserFriendRepository(val parent: UserSocialRepository) :
    UserStoreRepository<UserFriendEntity>(UserFriendEntity::class.java, { parent.getStore() })
