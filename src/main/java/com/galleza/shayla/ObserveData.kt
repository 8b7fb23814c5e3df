/*
 * An extension form of observeResult: onData receives one value, then observing stops.
 */
package com.galleza.shayla

import androidx.lifecycle.LiveData

fun <T> LiveData<T>.observeData(onData: (T) -> Unit) = observeResult(this, onData)
