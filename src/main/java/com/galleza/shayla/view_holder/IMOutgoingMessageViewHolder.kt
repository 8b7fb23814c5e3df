package com.galleza.shayla.view_holder

import android.util.SparseArray
import android.view.View
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue

/**
 * A message the current user sent: the row shows the user's own avatar on the end side.
 */
abstract class IMOutgoingMessageViewHolder(itemView: View) : IMMessageViewHolder(itemView) {

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        UserModelRepositoryGlue.getCurrent().getUser()?.let {
            avatar.setImageURI(it.portrait)
        }
        return this
    }
}
