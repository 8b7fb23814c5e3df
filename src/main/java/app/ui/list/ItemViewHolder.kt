/*
 * Adds nothing to ViewHolder, so one holder class serves every view type.
 */
package app.ui.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
