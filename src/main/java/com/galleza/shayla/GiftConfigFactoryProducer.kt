/*
 * Each call builds a new GiftConfigViewModelFactory, so callers share no factory instance.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModelProvider

object GiftConfigFactoryProducer : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = GiftConfigViewModelFactory()
}
