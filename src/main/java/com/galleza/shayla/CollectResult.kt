/*
 * Forwards to observeResult with the same arguments, under another name.
 */
package com.galleza.shayla

import androidx.lifecycle.LiveData

fun <T> collectResult(liveData: LiveData<T>, onResult: (T) -> Unit) = observeResult(liveData, onResult)
