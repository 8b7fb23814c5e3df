package app.client.core.data.live.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.UserRelationWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue

/** Observes this user's data for as long as [owner] lives; the returned LiveData is the one observed. */
fun UserModelRepositoryGlue.observeAsData(owner: LifecycleOwner, block: (UserModelWrapper?) -> Unit): LiveData<UserModelWrapper> =
    observeUser(owner, Observer { block(it) })

/** Observes this user's relation with [other] for as long as [owner] lives. */
fun UserModelRepositoryGlue.observeAsMust(other: Int, owner: LifecycleOwner, block: (UserRelationWrapper?) -> Unit): LiveData<UserRelationWrapper> =
    observerUserRelations(other, owner, Observer { block(it) })

fun <T> LiveData<T>.observeWith(owner: LifecycleOwner, block: (T?) -> Unit): LiveData<T> {
    observe(owner, Observer { block(it) })
    return this
}

/** The signed-in user's data, whose relations with other users a view observes. */
fun UserModelRepositoryGlue.Companion.getRelationLiveData(): UserModelRepositoryGlue = UserModelRepositoryGlue.getCurrent()
