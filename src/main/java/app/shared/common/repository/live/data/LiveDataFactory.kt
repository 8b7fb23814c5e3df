/*
 * Wraps an Rx Observable as LiveData that stays subscribed only while it has active observers.
 */
package app.shared.common.repository.live.data

import androidx.lifecycle.LiveData
import rx.Observable
import rx.Subscription

object LiveDataFactory {

    fun <T> create(source: Observable<T>, initial: () -> T?): LiveData<T> = SourceLiveData(source, initial)

    private class SourceLiveData<T>(
            private val source: Observable<T>,
            private val initial: () -> T?
    ) : LiveData<T>() {

        private var subscription: Subscription? = null

        override fun onActive() {
            if (value == null) {
                // The initial value is posted only while nothing has been set, such as on first
                // activation.
                initial()?.let { postValue(it) }
            }
            // Errors are swallowed; the stream ends and the last value stays.
            subscription = source.subscribe({ postValue(it) }, { })
        }

        override fun onInactive() {
            subscription?.unsubscribe()
            subscription = null
        }
    }
}
