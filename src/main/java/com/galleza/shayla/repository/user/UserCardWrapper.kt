/*
 * Result wrapper carrying a user's card list; the one-argument constructor marks it as good.
 */
package com.galleza.shayla.repository.user

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.UserCardEntity

@Keep
class UserCardWrapper(state: Int = 0, error: String = "", val cards: List<UserCardEntity>) :
    EntityWrapper(state, error) {

    constructor(list: List<UserCardEntity>) : this(state = 0, error = "", cards = list)
}
