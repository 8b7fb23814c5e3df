/*
 * Plain RecyclerView holder that only wraps the inflated item view.
 */
package app.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
