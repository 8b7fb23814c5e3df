/*
 * Supplies a ViewModelProvider.Factory whose create always throws IllegalStateException, so any
 * view model requested through it fails with a parentViewModel message.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object ParentViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                error("parentViewModel does not init")
            }
        }
    }
}
