/*
 * Producer returning the fragment it was constructed with, unchanged.
 */
package com.galleza.shayla

import androidx.fragment.app.Fragment

class FragmentOwnerProviderAlt(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
