/*
 * An anonymous LiveData that is never given a value, for callers needing a placeholder.
 */
package com.galleza.shayla.repository.user.glue

import androidx.lifecycle.LiveData

object ObservableLiveData {

    @JvmStatic
    fun <T> empty(): LiveData<T> = object : LiveData<T>() {}
}
