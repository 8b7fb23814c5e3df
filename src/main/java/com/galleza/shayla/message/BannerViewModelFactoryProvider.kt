/*
 * Zero-argument function object that builds a fresh BannerViewModelFactory on each call.
 */
package com.galleza.shayla.message

import androidx.lifecycle.ViewModelProvider

private object BannerViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = BannerViewModelFactory()
}
