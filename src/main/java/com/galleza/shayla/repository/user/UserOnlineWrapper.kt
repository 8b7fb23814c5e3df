/*
 * Result wrapper carrying one online-status row; the one-argument constructor marks it as good.
 */
package com.galleza.shayla.repository.user

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.UserOnlineEntity

@Keep
class UserOnlineWrapper(state: Int = 0, error: String = "", val online: UserOnlineEntity) :
    EntityWrapper(state, error) {

    constructor(entity: UserOnlineEntity) : this(state = 0, error = "", online = entity)
}
