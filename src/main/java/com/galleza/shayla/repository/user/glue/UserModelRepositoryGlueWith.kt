package com.galleza.shayla.repository.user.glue

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.shayla.repository.user.UserFriendWrapper

/**
 * The glue of one uid bound to one lifecycle owner, for the friend lists.
 */
class UserModelRepositoryGlueWith(val uid: Int, private val owner: LifecycleOwner) {

    private val glue get() = UserModelRepositoryGlue.get2(uid)

    fun observe(type: Int, observer: Observer<UserFriendWrapper>): LiveData<UserFriendWrapper> =
        glue.observerUserFriends(type, owner, observer)

    fun reload(type: Int, first: Boolean = false) {
        glue.refreshFriend(type, first)
    }
}
