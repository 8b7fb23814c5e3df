/*
 * An alias of observeResult: one value goes to onResult, then the observer is removed.
 */
package com.galleza.shayla

import androidx.lifecycle.LiveData

fun <T> subscribeApi(liveData: LiveData<T>, onResult: (T) -> Unit) = observeResult(liveData, onResult)
