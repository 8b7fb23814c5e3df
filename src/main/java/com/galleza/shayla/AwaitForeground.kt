package com.galleza.shayla

import androidx.lifecycle.LiveData

/**
 * Keeps observing the started-count state until block returns true.
 */
fun <T> awaitForeground(state: LiveData<T>, block: (T) -> Boolean) = state.observeOnce(block)
