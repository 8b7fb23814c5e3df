/*
 * Singleton provider that hands out a new GiftConfigViewModelFactory on every call.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModelProvider

internal object GiftConfigViewModelFactoryProvider : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = GiftConfigViewModelFactory()
}
