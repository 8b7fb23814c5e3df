/*
 * Returns an action that opens SelectGiftReceiverDialog for the current user, with a
 * GiftPlayReceiverCallback for the choice.
 */
package com.galleza.shayla

import com.galleza.shayla.view.GiftWallTopView
import com.galleza.shayla.view.GroupChatGiftWallView
import com.galleza.shayla.view.SelectGiftReceiverDialog

/**
 * The users to show are read from giftWallTopView inside chatListGiftWallView each time the action
 * runs, not when it is built.
 */
@Suppress("FunctionName")
internal fun GiftPlayDialogAction(
    activity: GroupChatActivity
): () -> Unit = {
    SelectGiftReceiverDialog(
        activity,
        activity.me,
        callback = GiftPlayReceiverCallback(
            activity
        )
    ).showWithUsers(
        activity.findViewById<GroupChatGiftWallView>(
            R.id.chatListGiftWallView
        ).findViewById<GiftWallTopView>(
            R.id.giftWallTopView
        ).selectUsers
    )
}
