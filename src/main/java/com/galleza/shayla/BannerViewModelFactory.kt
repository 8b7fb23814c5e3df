/*
 * Supplies ViewModelProvider with view models for the banner; every create call builds a new
 * BannerViewModel.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.viewmodel.BannerViewModel

class BannerViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BannerViewModel() as T
    }
}
