/*
 * Function object that, when invoked, returns the default ViewModelProvider.Factory of the
 * activity hosting the given fragment.
 */
package com.galleza.shayla

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryLambda(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
