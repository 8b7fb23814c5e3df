/*
 * Opens a red packet from a family group chat message. It shows the open dialog, and when the
 * dialog returns packet content it writes that content into the matching message by its ID and
 * then refreshes the chat.
 */
package com.galleza.shayla

import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.family.red_package.RedPackageOpenDialog
import com.galleza.shayla.util.toJsonString

internal class FamilyRedPackageOpenAction(private val activity: FamilyGroupChatActivity) : Function1<GroupChatBean, Unit> {
    override fun invoke(message: GroupChatBean) {
        RedPackageOpenDialog.showWithOpen(activity, activity.viewModel.liveId, message) { redPackContent ->
            val strategy = activity.viewModel.messageStrategy
            // With no message strategy the opened content is not stored and no refresh happens.
            strategy?.changeMessage(message.msgId) { groupChatBean ->
                val content = groupChatBean.parsedContent
                content.redPackContent = redPackContent
                // The parsed content is turned back into JSON so the stored message holds the new
                // packet content.
                groupChatBean.content = content.toJsonString()
                activity.viewModel.forceRefresh()
            }
        }

    }
}
