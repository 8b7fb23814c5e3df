/*
 * Holds one Rx subscription per integer id for subclasses that supply observer and execute;
 * refresh simply reruns execute with the id as its param.
 */
package com.galleza.shayla.objectbox.impl

import android.os.Bundle
import android.util.SparseArray
import app.shared.core.objectbox.repository.RepositoryEntity
import app.main.core.repository.notify.BaseStrategy
import rx.Observable
import rx.Subscription

abstract class ObjectboxStrategy<T : RepositoryEntity> : BaseStrategy() {
    val composite: SparseArray<Subscription> by lazy { SparseArray<Subscription>() }
    val bundle: SparseArray<Bundle> by lazy { SparseArray<Bundle>() }
    abstract fun observer(id: Int, bundle: Bundle = Bundle.EMPTY): Observable<T>
    @Synchronized
    open fun isSubscribed(id: Int): Boolean {
        // False when no subscription is stored for the id or when the stored one has already
        // ended.
        return (composite[id]?.isUnsubscribed == false)
    }

    @Synchronized
    open fun cancel(id: Int) {
        composite[id]?.let {
            if (!it.isUnsubscribed) it.unsubscribe()
            composite.remove(id)
        } ?: return
    }
    @Synchronized
    fun addSubscription(id: Int, subscription: Subscription) {
        // Replaces any subscription already stored under this id without unsubscribing it.
        composite.put(id, subscription)
    }
    abstract fun execute(id: Int, param: Int = id): Boolean

    fun refresh(id: Int): Boolean = execute(id)
}
