/*
 * Reads the user entity from the current glue repository; the result may be null.
 */
package com.galleza.shayla

import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue

object UserEntityInit {

    fun getUserEntity(): UserModelEntity? = UserModelRepositoryGlue.getCurrent().getUser()
}
