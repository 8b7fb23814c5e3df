/*
 * Two aliases of observeResult: each delivers one value, then removes its observer.
 */
package com.galleza.shayla

import androidx.lifecycle.LiveData

fun <T> requestResult(liveData: LiveData<T>, onResult: (T) -> Unit) = observeResult(liveData, onResult)

fun <T> subscribeResult(liveData: LiveData<T>, onResult: (T) -> Unit) = observeResult(liveData, onResult)
