/*
 * Pushes a received user list into the gift wall view, which is looked up by id in the parent
 * callback's activity on each call.
 */
package com.galleza.shayla

import com.galleza.shayla.view.GroupChatGiftWallView
import com.quavatro.ingkee.common.plugin.model.UserModel

internal class GiftPlayUsersCallback(private val parent: GiftPlayInitCallback) :
    Function1<List<UserModel>, Unit> {
    override fun invoke(users: List<UserModel>) {
        parent.activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView)
            .setUsers(users)
    }
}
