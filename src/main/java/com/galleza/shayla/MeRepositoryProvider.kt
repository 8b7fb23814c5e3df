/*
 * Supplies the user-model repository glue by calling get2 with UserManager's current uid on every
 * invocation.
 */
package com.galleza.shayla

import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import app.login.UserManager
import kotlin.jvm.functions.Function0

object MeRepositoryProvider : Function0<UserModelRepositoryGlue> {

    override fun invoke(): UserModelRepositoryGlue {
        return UserModelRepositoryGlue.get2(UserManager.ins().uid)
    }
}
