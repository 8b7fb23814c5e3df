/*
 * Opens a dialog for choosing who receives a gift. The dialog starts with the users already
 * selected in the gift wall's top view, and the users it returns are passed back to the gift wall.
 */
package com.galleza.shayla

import com.galleza.shayla.view.GiftWallTopView
import com.galleza.shayla.view.GroupChatGiftWallView
import com.galleza.shayla.view.SelectGiftReceiverDialog

internal class InitGiftPlayLambda3(private val activity: FamilyGroupChatActivity) : Function0<Unit> {
    override fun invoke() {
        val dialog = SelectGiftReceiverDialog(activity, activity.chatGroupId(), 1) {
            it.let { activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView).setUsers(it) }
        }
        val users = activity.findViewById<GroupChatGiftWallView>(R.id.chatListGiftWallView)
                .findViewById<GiftWallTopView>(R.id.giftWallTopView).selectUsers
        dialog.showWithUsers(users)
    }
}
