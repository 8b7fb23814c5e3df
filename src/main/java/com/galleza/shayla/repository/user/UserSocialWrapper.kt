/*
 * Wraps a social entity with a code and a message, which default to 0 and empty.
 */
package com.galleza.shayla.repository.user

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.UserSocialEntity

@Keep
class UserSocialWrapper(code: Int = 0, message: String = "", val social: UserSocialEntity)
    : EntityWrapper(code, message) {

    constructor(entity: UserSocialEntity) : this(social = entity)
}
