/*
 * Exposes one friend-list type for the logged-in user. The glue is observed for that type, and
 * each wrapper is copied into result.
 */
package com.galleza.shayla.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.repository.user.UserFriendWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlueWith
import app.login.UserManager

class FriendListViewModel(lifeOwner: LifecycleOwner, type: Int): BaseViewModel() {

    private val glue = UserModelRepositoryGlueWith(UserManager.ins().uid, lifeOwner)

    /**
     * refresh passes true as the second reload argument, while loadMore relies on the glue's
     * default for it.
     */
    val refresh: () -> Unit = {
        glue.reload(type, true)
    }

    val loadMore: () -> Unit = {
        glue.reload(type)
    }

    val result = MutableLiveData<UserFriendWrapper>()

    init {
        glue.observe(type, Observer<UserFriendWrapper> { wrapper ->
            result.value = wrapper
        })
    }
}
