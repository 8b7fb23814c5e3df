/*
 * Plain RecyclerView holder that only wraps an item view and adds nothing.
 */
package app.recharge.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
