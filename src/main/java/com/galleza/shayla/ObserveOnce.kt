/*
 * Two observeOnce overloads, told apart by the lambda's return type: a Unit block runs for a
 * single value, and a Boolean block keeps receiving values until it returns true.
 */
@file:OptIn(ExperimentalTypeInference::class)

package com.galleza.shayla

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlin.experimental.ExperimentalTypeInference

@OverloadResolutionByLambdaReturnType
fun <T> LiveData<T>.observeOnce(block: (T) -> Unit) {
    observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            // The observer is removed before block runs, so a value that block sets on this
            // LiveData is not delivered to it again.
            removeObserver(this)
            block(t)
        }
    })
}

/**
 * Keeps observing until block returns true.
 */
@OverloadResolutionByLambdaReturnType
@JvmName("observeOnceUntil")
fun <T> LiveData<T>.observeOnce(block: (T) -> Boolean) {
    observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            if (block(t)) removeObserver(this)
        }
    })
}
