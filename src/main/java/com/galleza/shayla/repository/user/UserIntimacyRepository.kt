/*
 * Intimacy rows per uid, kept in the store the social repository provides.
 */
package com.galleza.shayla.repository.user

import com.galleza.shayla.repository.entity.UserIntimacyEntity

class UserIntimacyRepository(val parent: UserSocialRepository) :
    UserStoreRepository<UserIntimacyEntity>(UserIntimacyEntity::class.java, { parent.getStore() })
