/*
 * Returns the repository's current user, or when it has none, a fresh UserModelEntity with just
 * uid set from UserManager.
 */
package com.galleza.shayla

import app.login.UserManager
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue

object Me2 : () -> UserModelEntity {
    override fun invoke(): UserModelEntity = UserModelRepositoryGlue.getCurrent().getUser() ?: UserModelEntity().apply { uid = UserManager.ins().uid }
}
