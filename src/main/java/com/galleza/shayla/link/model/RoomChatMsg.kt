/*
 * Is a "chat_msg" link message holding a live id, the text and a sender that may be null.
 */
package com.galleza.shayla.link.model

import com.galleza.shayla.repository.entity.UserModelEntity

data class RoomChatMsg(var liveid: String,
                       var msg: String,
                       var from_user: UserModelEntity?
) : LinkMessage("chat_msg")
