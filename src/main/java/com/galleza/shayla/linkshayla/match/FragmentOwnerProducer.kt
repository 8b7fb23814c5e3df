/*
 * Wraps a fragment as a function returning that same fragment each call.
 */
package com.galleza.shayla.linkshayla.match

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(private val fragment: Fragment): (() -> Fragment) {
    override fun invoke(): Fragment = fragment
}
