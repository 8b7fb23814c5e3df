/*
 * A plain ViewHolder named for video items; it only wraps itemView.
 */
package app.feed.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VideoItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
