/*
 * RecyclerView adapter over the public mutable items list. Each item's view type is a layout
 * resource id, so onCreateViewHolder inflates the view type directly and picks the holder class
 * from that same id. Callers that change items must notify the adapter themselves.
 */
package app.crash

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.bean.TimelineNotifyBean

class NotificationTimelineAdapter : RecyclerView.Adapter<TimelineViewHolder>() {
    val items = ArrayList<TimelineNotifyBean>()

    override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * isLike is checked before isComment, so an item flagged as both gets the like layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item.isLike -> R.layout.item_notification_timeline_like
            item.isComment -> R.layout.item_notification_timeline_comment
            else -> R.layout.item_notification_timeline_interaction
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
        // The view type is the layout id from getItemViewType; attachToRoot is false so
        // RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        return when (viewType) {
            R.layout.item_notification_timeline_comment -> TimelineCommentViewHolder(view)
            R.layout.item_notification_timeline_like -> TimelineLikeViewHolder(view)
            else -> TimelineInteractionViewHolder(view)
        }
    }
}
