package com.galleza.shayla

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Like Transformations.map, but the transform runs on the IO dispatcher and the result is posted
 * back; it only runs while the result is observed.
 */
fun <T, R> LiveData<T>.mapOnIO(transform: (T) -> R): LiveData<R> {
    val result = MediatorLiveData<R>()
    var job: Job? = null
    result.addSource(this) { value ->
        synchronized(result) { job?.cancel() }
        job = GlobalScope.launch(Dispatchers.IO) {
            val mapped = transform(value)
            synchronized(result) { if (isActive) result.postValue(mapped) }
        }
    }
    return result
}
