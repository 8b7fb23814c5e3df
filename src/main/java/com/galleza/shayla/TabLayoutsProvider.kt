/*
 * Returns the container groups of tabs 0 and 1, fetched from the adapter on every call.
 */
package com.galleza.shayla

import android.view.ViewGroup
import com.galleza.shayla.TimelineFragment.TimelineViewAdapter

class TabLayoutsProvider (val viewAdapter: TimelineViewAdapter,
) :  () -> Array<ViewGroup> {
    override fun invoke(): Array<ViewGroup> {

        return Array(2) { i -> viewAdapter.getTabGroup(i) }
    }
}
