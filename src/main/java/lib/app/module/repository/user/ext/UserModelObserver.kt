/*
 * Passes an owner and an observer to the glue's observeUser and returns the LiveData it gives
 * back.
 */
package lib.app.module.repository.user.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue

object UserModelObserver {

    /**
     * JvmStatic lets Java call this as a plain static method on UserModelObserver.
     */
    @JvmStatic
    fun observe(
        glue: UserModelRepositoryGlue,
        owner: LifecycleOwner,
        observer: Observer<UserModelWrapper>
    ): LiveData<UserModelWrapper> = glue.observeUser(owner, observer)
}
