/*
 * Result wrapper carrying a user's cavalier list; the one-argument constructor marks it as good.
 */
package com.galleza.shayla.repository.user

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.UserCavalierEntity

@Keep
class UserCavalierWrapper(state: Int = 0, error: String = "", val cavaliers: List<UserCavalierEntity>) :
    EntityWrapper(state, error) {

    constructor(list: List<UserCavalierEntity>) : this(state = 0, error = "", cavaliers = list)
}
