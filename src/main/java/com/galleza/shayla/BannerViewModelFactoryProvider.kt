/*
 * A singleton function object that hands out a new BannerViewModelFactory each time it is invoked.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModelProvider

object BannerViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return BannerViewModelFactory()
    }
}
