/*
 * Routes a tap on entry i of a post: an index below real opens the post content screen at that
 * index, and any other index is passed on as a click on the whole item view.
 */
package com.galleza.shayla

import com.galleza.shayla.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import com.galleza.shayla.bean.TimelinePostBean

internal class PositionClickHandler(
    private val holder: FallsHolder,
    private val real: Int,
    private val post: TimelinePostBean
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        when {
            i < real -> TimelinePostContentActivity.Starter(
                context = holder.adapter.fragment.requireContext(),
                content = post.content,
                pos = i
            ).start()
            else -> holder.itemView.performClick()
        }
    }
}
