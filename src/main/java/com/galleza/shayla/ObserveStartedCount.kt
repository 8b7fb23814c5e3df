package com.galleza.shayla

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Hands each count of started screens to [onCount] until it answers true, then stops observing.
 */
fun observeStartedCount(startedCount: LiveData<Int>, onCount: (Int) -> Boolean) {
    startedCount.observeForever(object : Observer<Int> {
        override fun onChanged(t: Int) {
            if (onCount(t)) startedCount.removeObserver(this)
        }
    })
}
