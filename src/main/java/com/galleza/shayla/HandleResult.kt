package com.galleza.shayla

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Hands the next value of the LiveData to onResult once, then stops observing.
 */
fun <T> LiveData<T>.handleResult(onResult: (T) -> Unit) {
    observeForever(object : Observer<T> {
        override fun onChanged(value: T) {
            removeObserver(this)
            onResult(value)
        }
    })
}

@JvmName("handleResultOf")
fun <T> handleResult(result: LiveData<T>, onResult: (T) -> Unit) = result.handleResult(onResult)
