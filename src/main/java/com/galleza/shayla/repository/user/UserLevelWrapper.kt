/*
 * Result wrapper carrying one level row; the one-argument constructor marks it as good.
 */
package com.galleza.shayla.repository.user

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.UserLevelEntity

@Keep
class UserLevelWrapper(state: Int = 0, error: String = "", val level: UserLevelEntity) :
    EntityWrapper(state, error) {

    constructor(entity: UserLevelEntity) : this(state = 0, error = "", level = entity)
}
