package com.galleza.shayla.repository.user

import androidx.annotation.Keep
import com.galleza.shayla.repository.entity.UserFriendEntity

/**
 * State 1 marks a list being refreshed; numFollower is the count of the requested type.
 */
@Keep
class UserFriendWrapper(
    state: Int = 0,
    error: String = "",
    val numFollower: Int = 0,
    val type: Int,
    val friends: List<UserFriendEntity>
) : EntityWrapper(state, error) {

    constructor(type: Int, followNum: Int, list: List<UserFriendEntity>) :
        this(state = 0, error = "", numFollower = followNum, type = type, friends = list)

    fun isRefresh(): Boolean = state == 1

    fun isOK(): Boolean = state == 0
}
