/*
 * Supplies BannerViewModel instances to ViewModelProvider, returning a new one for whatever model
 * class is requested.
 */
package com.galleza.shayla.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.shayla.viewmodel.BannerViewModel

internal class BannerViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: java.lang.Class<T>): T = BannerViewModel() as T
}
