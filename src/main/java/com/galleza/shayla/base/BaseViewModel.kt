package com.galleza.shayla.base

import com.quavatro.ingkee.base.utils.ProguardKeep
import androidx.lifecycle.ViewModel
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * ViewModel that collects Rx subscriptions and unsubscribes them all when it is cleared.
 */
open class BaseViewModel : ViewModel(), ProguardKeep {

    private val composite = CompositeSubscription()

    /**
     * Accepts any number of subscriptions; onCleared unsubscribes them.
     */
    fun watch(vararg subscription: Subscription) {
        composite.addAll(*subscription)
    }

    public override fun onCleared() {
        composite.clear()
        super.onCleared()
    }

}
