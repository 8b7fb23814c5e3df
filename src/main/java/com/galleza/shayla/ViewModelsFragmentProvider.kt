/*
 * Function object that always returns the fragment it was constructed with.
 */
package com.galleza.shayla

import androidx.fragment.app.Fragment

internal class ViewModelsFragmentProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
