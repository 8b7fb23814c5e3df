/*
 * Creates a PostPlayer on the context of a list item's view.
 */
package com.galleza.shayla

import androidx.recyclerview.widget.RecyclerView
import app.core.common.player.PostPlayer

object PlayerFactory {

    fun create(holder: RecyclerView.ViewHolder) = PostPlayer(holder.itemView.context)
}
