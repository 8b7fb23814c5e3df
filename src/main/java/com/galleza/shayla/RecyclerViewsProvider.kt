/*
 * Returns the recycler views of the two tabs, indexes 0 and 1, read from the adapter each time it
 * is invoked.
 */
package com.galleza.shayla

import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.TimelineFragment.TimelineViewAdapter

class RecyclerViewsProvider (val viewAdapter: TimelineViewAdapter) :  () -> Array<RecyclerView> {
    override fun invoke(): Array<RecyclerView> {
        return Array(2) { i -> viewAdapter.getTabRecyclerView(i) }
    }
}
