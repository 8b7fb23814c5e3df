package com.galleza.shayla

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes this LiveData until block returns true for a value; the observer is then removed.
 */
fun <T> LiveData<T>.observeUntil(block: (T) -> Boolean) {
    observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            if (block(t)) {
                removeObserver(this)
            }
        }
    })
}
