/*
 * Base ViewModel that holds the Rx subscriptions registered through watch and releases them all
 * together when the ViewModel is cleared.
 */
package com.quavatro.tenon.login.base

import com.quavatro.ingkee.base.utils.ProguardKeep

import androidx.lifecycle.ViewModel

import rx.Subscription
import rx.subscriptions.CompositeSubscription

open class BaseViewModel : ViewModel(), ProguardKeep {
    private val composite = CompositeSubscription()

    public override fun onCleared() {
        // clear unsubscribes and removes every held subscription but leaves the composite usable
        // for later additions.
        composite.clear()
        super.onCleared()
    }

    fun watch(vararg subscription: Subscription) {
        composite.addAll(*subscription)
    }
}
