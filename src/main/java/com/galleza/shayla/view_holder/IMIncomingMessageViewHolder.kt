package com.galleza.shayla.view_holder

import android.util.SparseArray
import android.view.View
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue

/**
 * A message the peer sent: the row shows the sender's avatar on the start side.
 */
abstract class IMIncomingMessageViewHolder(itemView: View) : IMMessageViewHolder(itemView) {

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        UserModelRepositoryGlue.forUid(message.senderUserId).getUser()?.let {
            avatar.setImageURI(it.portrait)
        }
        return this
    }
}
