/*
 * Friend request message of type "friend.ask", carrying a nullable user.
 */
package com.galleza.shayla.link.model

import com.quavatro.ingkee.common.plugin.model.UserModel

data class AddFriendRequestMsg(
        var liveid: String,
        var peer_id: Int,
        var user: UserModel?
) : LinkMessage("friend.ask")
