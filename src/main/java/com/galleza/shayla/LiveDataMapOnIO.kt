package com.galleza.shayla

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Like Transformations.map, but the transform runs on the IO dispatcher and the result is posted
 * back; it only runs while the result is observed.
 */
fun <T, R> LiveData<T>.mapOnIO(transform: (T) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(this) { value ->
        GlobalScope.launch(Dispatchers.IO) {
            result.postValue(transform(value))
        }
    }
    return result
}
