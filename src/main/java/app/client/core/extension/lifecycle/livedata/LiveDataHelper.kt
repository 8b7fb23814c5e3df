/*
 * Attaches an observer bound to a lifecycle owner and returns the same LiveData, so calls can be
 * chained.
 */
package app.client.core.extension.lifecycle.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

object LiveDataHelper {
    @JvmStatic
    fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>): LiveData<T> {
        liveData.observe(owner, observer)
        return liveData
    }
}
