/*
 * Called with a position index inside a post's content. Indices below real open
 * TimelinePostContentActivity at that index and report a click stat in the background. Any other
 * index falls back to a click on the whole row.
 */
package com.galleza.shayla

import app.base.core.stat.StatEvents
import app.base.core.stat.TrackIdHelper
import com.galleza.shayla.TimelineFragment.TimelineAdapter.FallsHolder
import com.galleza.shayla.bean.TimelinePost
import com.galleza.shayla.bean.TimelinePostBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PositionClickHandler(
    private val holder: FallsHolder,
    private val real: Int,
    private val bean: TimelinePostBean,
    private val post: TimelinePost
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        // With real = 3, positions 0–2 open the content viewer, and position 3 or higher performs
        // the item click.
        if (position < real) {
            TimelinePostContentActivity.Starter(
                holder.itemView.context,
                bean.content,
                position
            ).start()

            // The stat call runs on the IO dispatcher, and any exception is swallowed so it never
            // reaches the UI.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    StatEvents.clickEvent(
                        "momentsRec",
                        post.post.postId,
                        holder.adapterPosition,
                        TrackIdHelper.get(holder.targetUid),
                        post.token,
                        post.expr
                    )
                } catch (e: Exception) {}
                // 回到主线程
                GlobalScope.launch(Dispatchers.Main) {
                }
            }
        } else {
            holder.itemView.performClick()
        }
    }
}
