/*
 * Builds beauty settings view models for a view model provider.
 */
package com.galleza.shayla.link

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.link.viewmodel.BeautySettingViewModel

class BeautySettingViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked; every request gets a new BeautySettingViewModel.
        return BeautySettingViewModel() as T
    }
}
