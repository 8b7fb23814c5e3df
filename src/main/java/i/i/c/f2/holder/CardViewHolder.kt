/*
 * RecyclerView holder that only wraps the given item view and adds no fields.
 */
package i.i.c.f2.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
