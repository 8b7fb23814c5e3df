package com.galleza.shayla.view_holder

import android.util.SparseArray
import android.view.View
import com.galleza.shayla.bean.GroupChatBean

abstract class GroupChatInOutViewHolder(itemView: View) : GroupChatViewHolder(itemView) {
    override fun bind(
        message: GroupChatBean, actions: SparseArray<(GroupChatBean) -> Unit>
    ) {
        // Nothing is bound at this level; subclasses fill in their own views.
    }
}
