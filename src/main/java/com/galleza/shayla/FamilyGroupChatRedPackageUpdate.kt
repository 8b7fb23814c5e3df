/*
 * When applied to a chat message, it sets the new red-packet content on the message's
 * contentObject. It writes that object back into content as a JSON string, then forces the view
 * model to refresh.
 */
package com.galleza.shayla

import com.galleza.shayla.bean.GroupChatBean
import com.galleza.shayla.bean.GroupChatRedPackContent
import com.galleza.shayla.util.toJsonString

class FamilyGroupChatRedPackageUpdate(
    private val callback: FamilyGroupChatRedPackageCallback,
    private val redPackContent: GroupChatRedPackContent
) : (GroupChatBean) -> Unit {
    override fun invoke(groupChatBean: GroupChatBean) {
        val content = groupChatBean.contentObject
        content.redPackContent = redPackContent
        groupChatBean.content = content.toJsonString()
        callback.activity.viewModel.forceRefresh()
    }
}
