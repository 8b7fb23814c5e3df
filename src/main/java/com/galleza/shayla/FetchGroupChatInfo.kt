package com.galleza.shayla

import app.api.ChatGroupApi
import com.galleza.shayla.http.GroupChatInfo

/**
 * The public chat group to join (api/chatgroup/groups_info), carrying the send interval the
 * server gives for all groups; null when the server lists none.
 */
suspend fun ChatGroupApi.getGroupChatInfo(): GroupChatInfo? {
    val data = getGroupsInfo().data ?: return null
    return data.groups?.firstOrNull()?.also { it.sendInterval = data.sendInterval }
}
