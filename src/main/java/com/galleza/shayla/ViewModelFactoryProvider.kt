package com.galleza.shayla

import androidx.lifecycle.ViewModelProvider

object ViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    /**
     * Each invocation builds a fresh ViewModelFactory instead of sharing one.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return ViewModelFactory()
    }
}
