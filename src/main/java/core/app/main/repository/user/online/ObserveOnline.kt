/*
 * Extension that forwards the same owner and observer to observerUserOnline and returns its
 * LiveData, under the name observeOnline.
 */
package core.app.main.repository.user.online

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.shayla.repository.user.UserOnlineWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue

fun UserModelRepositoryGlue.observeOnline(
    owner: LifecycleOwner,
    observer: Observer<UserOnlineWrapper>
): LiveData<UserOnlineWrapper> = observerUserOnline(owner, observer)
