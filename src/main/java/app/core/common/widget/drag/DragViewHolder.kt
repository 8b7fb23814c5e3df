/*
 * Open RecyclerView holder with no added behaviour, used as a base type for subclassing.
 */
package app.core.common.widget.drag

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class DragViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
