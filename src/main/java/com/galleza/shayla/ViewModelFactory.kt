package com.galleza.shayla

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.viewmodel.DateUtilViewModel

class ViewModelFactory : ViewModelProvider.Factory {
    /**
     * Returns a new DateUtilViewModel for any modelClass, so callers must only request that type;
     * the unchecked cast does not check it.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return DateUtilViewModel() as T
    }
}
