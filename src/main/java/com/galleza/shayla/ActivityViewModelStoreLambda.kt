/*
 * Each invoke reads the store anew through requireActivity, so calling it while the fragment has
 * no activity throws IllegalStateException.
 */
package com.galleza.shayla

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Supplies the host activity's ViewModelStore.
 */
class ActivityViewModelStoreLambda(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
