/*
 * A view-model factory that never builds anything: every create call throws IllegalStateException,
 * whatever class is requested.
 */
package com.galleza.shayla

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ParentViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw IllegalStateException("parentViewModel does not init")
    }
}
