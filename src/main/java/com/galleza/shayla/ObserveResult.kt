package com.galleza.shayla

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Waits for the next value of the LiveData (or its current one), hands it over once and stops
 * observing.
 */
fun <T> observeResult(liveData: LiveData<T>, onResult: (T) -> Unit) {
    liveData.observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            liveData.removeObserver(this)
            onResult(t)
        }
    })
}

@JvmName("observeResultOf")
fun <T> LiveData<T>.observeResult(onResult: (T) -> Unit) = observeResult(this, onResult)
