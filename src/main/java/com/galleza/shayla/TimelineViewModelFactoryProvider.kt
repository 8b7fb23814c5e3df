/*
 * Supplies a ViewModel factory that builds a new TimelineViewModel on each call.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.viewmodel.TimelineViewModel

internal object TimelineViewModelFactoryProvider : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return TimelineViewModelFactory()
    }

    class TimelineViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored. The unchecked cast lets a request for another type fail only
            // where the result is used.
            return TimelineViewModel() as T
        }

    }
}
