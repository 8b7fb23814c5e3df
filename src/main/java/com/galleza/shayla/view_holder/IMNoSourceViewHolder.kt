/*
 * Base for message rows without a visible sender: construction hides the partner label (if
 * present), avatar, error and status views.
 */
package com.galleza.shayla.view_holder

import android.view.View
import android.widget.TextView
import com.galleza.shayla.R

abstract class IMNoSourceViewHolder(itemView: View) : IMMessageViewHolder(itemView) {

    init {
        itemView.findViewById<TextView?>(R.id.message_item_partner)?.visibility = View.GONE
        avatar.visibility = View.GONE
        error.visibility = View.GONE
        status.visibility = View.GONE
    }

}
