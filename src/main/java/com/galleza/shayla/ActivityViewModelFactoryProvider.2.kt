/*
 * Supplies the default ViewModel factory of the fragment's host activity when invoked as a
 * function.
 */
package com.galleza.shayla

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
