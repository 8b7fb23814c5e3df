/*
 * Supplies a ViewModel factory that refuses every request, so any ViewModel asked for through it
 * fails instead of being built.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal object ParentViewModelFactoryProvider : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return ParentViewModelFactory()
    }

    class ParentViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // This happens for every modelClass.
            throw IllegalStateException("parentViewModel does not init")
        }

    }
}
