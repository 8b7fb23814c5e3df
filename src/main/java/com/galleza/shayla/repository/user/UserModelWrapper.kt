/*
 * Result wrapper carrying one user row; the secondary constructor takes the entity first, with
 * state and error optional.
 */
package com.galleza.shayla.repository.user

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.UserModelEntity

@Keep
class UserModelWrapper(state: Int = 0, error: String = "", val user: UserModelEntity) :
    EntityWrapper(state, error) {

    constructor(entity: UserModelEntity, state: Int = 0, error: String = "") :
        this(state = state, error = error, user = entity)
}
