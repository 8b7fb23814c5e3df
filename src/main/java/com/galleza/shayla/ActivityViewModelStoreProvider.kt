/*
 * Yields the host activity's ViewModelStore, so fragments share activity-scoped ViewModels.
 */
package com.galleza.shayla

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
