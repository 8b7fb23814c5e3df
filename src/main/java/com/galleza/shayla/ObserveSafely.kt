/*
 * Aliases that forward either to observeResult, which delivers one value and then stops, or to the
 * owner-bound observe calls.
 */
package com.galleza.shayla

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue

/**
 * Here no owner is involved, so the observer stays registered until a value arrives.
 */
fun <T> observeSafely(liveData: LiveData<T>, onResult: (T) -> Unit) = observeResult(liveData, onResult)

/**
 * The standard owner-bound observe: values are delivered only while the owner is active, and the
 * observer is removed once the owner is destroyed.
 */
fun <T> observeSafely(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) = liveData.observe(owner, observer)

fun observeSafely(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserModelWrapper>) = glue.observeUser(owner, observer)

fun <T> subscribeWith(liveData: LiveData<T>, onResult: (T) -> Unit) = observeResult(liveData, onResult)

fun <T> LiveData<T>.subscribeSafely(onResult: (T) -> Unit) = observeResult(this, onResult)
