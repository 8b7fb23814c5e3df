package com.galleza.shayla

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> observeSafely(liveData: LiveData<T>, onResult: (T) -> Unit) = observeResult(liveData, onResult)

fun <T> observeSafely(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) = liveData.observe(owner, observer)

fun <T> subscribeWith(liveData: LiveData<T>, onResult: (T) -> Unit) = observeResult(liveData, onResult)

fun <T> LiveData<T>.subscribeSafely(onResult: (T) -> Unit) = observeResult(this, onResult)
