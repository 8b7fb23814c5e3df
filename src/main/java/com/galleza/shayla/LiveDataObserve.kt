package com.galleza.shayla

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Receives every value of this LiveData for as long as the process lives; no owner stops it.
 */
fun <T> LiveData<T>.observe(block: (T) -> Unit) = observeForever(Observer(block))

/**
 * Receives the values of data while this owner is at least started, until it is destroyed.
 */
fun <T> LifecycleOwner.observe(data: LiveData<T>, block: (T) -> Unit) = data.observe(this, Observer(block))
