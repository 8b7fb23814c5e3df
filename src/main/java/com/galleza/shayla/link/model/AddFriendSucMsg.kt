/*
 * Message of type "friend.establish" that names the live id and the peer id.
 */
package com.galleza.shayla.link.model

data class AddFriendSucMsg(
        var liveid: String,
        var peer_id: Int
) : LinkMessage("friend.establish")
