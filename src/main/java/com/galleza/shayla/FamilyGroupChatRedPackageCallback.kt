/*
 * When called with new red-packet content, it asks the activity's message strategy to change the
 * message with this message's id. If messageStrategy is null, nothing happens.
 */
package com.galleza.shayla

import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.GroupChatRedPackContent

class FamilyGroupChatRedPackageCallback(
    val activity: FamilyGroupChatActivity,
    private val message: GroupChatBean
) : (GroupChatRedPackContent) -> Unit {
    override fun invoke(redPackContent: GroupChatRedPackContent) {
        activity.viewModel.messageStrategy
            ?.changeMessage(message.msgId, FamilyGroupChatRedPackageUpdate(this, redPackContent))
    }
}
