/*
 * Base view holder whose subclasses fill their view from one TimelineNotifyBean in bind.
 */
package app.crash

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.bean.TimelineNotifyBean

abstract class TimelineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    abstract fun bind(bean: TimelineNotifyBean)
}
