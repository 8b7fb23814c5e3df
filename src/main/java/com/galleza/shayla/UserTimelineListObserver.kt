/*
 * Reacts to each timeline list for the fragment by toggling the empty view, submitting changed
 * lists to the adapter, scrolling to the top when the first post changes, and calling presentTrack
 * once the list first gets items. A null list is ignored. It reads the fragment's view, so updates
 * must arrive only while that view exists.
 */
package com.galleza.shayla

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.repository.entity.UserTimelineEntity
import com.galleza.shayla.view.ShaylaListEmptyView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UserTimelineListObserver(private val fragment: UserTimelineFragment) :
    Observer<List<UserTimelineEntity>?> {
    override fun onChanged(list: List<UserTimelineEntity>?) {
        if (list != null) {
            fragment.requireView().findViewById<ShaylaListEmptyView>(R.id.userInfoEmptyView).visibility =
                if (list.isEmpty()) View.VISIBLE else View.INVISIBLE
            // Read before submitList, so it is the old size; if it was 0 and the new list is
            // non-empty, presentTrack runs 300 ms later.
            val count = fragment.adapter.itemCount
            // A new list is submitted whenever it differs from the shown one.
            if (list != fragment.adapter.currentList) {
                // For example, when a new post arrives at index 0, the postIds differ, and the
                // scroll runs 500 ms after submitList is called.
                if (list.firstOrNull()?.postId != fragment.adapter.currentList.firstOrNull()?.postId) {
                    fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                        delay(500)
                        fragment.requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView)
                            .scrollToPosition(0)
                    }
                }
                fragment.adapter.submitList(list)
            }
            if (count <= 0 && list.isNotEmpty()) {
                fragment.requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView)
                    .postDelayed(fragment::presentTrack, 300L)
            }
        }
    }
}
