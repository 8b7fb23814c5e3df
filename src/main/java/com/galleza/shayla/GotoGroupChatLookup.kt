/*
 * Takes a group-info result, picks one group and, if one is found, asks the server through
 * checkJoinRequest whether it can be joined. GroupChatActivity is launched and the callback told
 * true only when that check succeeds. A null group list, no matching group or a failed check each
 * end in callback(false).
 */
package com.galleza.shayla

import android.content.Context

import app.api.ChatGroupApi
import app.net.result.ApiResult
import app.toast.ToastUtil

import com.galleza.shayla.http.ApiChatGroupGroupsInfoBean
import com.cynorex.network.RetrofitManager

internal class GotoGroupChatLookup (
    private val callback: (Boolean) -> Unit,
    private val liveId: Int,
    private val context: Context
) : Function1<ApiResult<ApiChatGroupGroupsInfoBean>, Unit> {
    override fun invoke(result: ApiResult<ApiChatGroupGroupsInfoBean>) {
        val groups = result.data?.groups
        if (groups != null) {
            // A liveId of -1 takes the first group; any other value takes the first group with an
            // equal liveId, or none.
            val item = if (liveId != -1) {
                groups.firstOrNull { it.liveId == liveId }
            } else {
                groups.firstOrNull()
            }
            if (item != null) {
                // Copies the response's send interval onto the chosen item, or 0 when it is
                // absent, before the item is handed to the launcher.
                item.sendInterval = result.data?.sendInterval ?: 0
                RetrofitManager.request(ChatGroupApi::class.java, {
                    checkJoinRequest(item.liveId)
                }, {
                    GroupChatActivity.Launcher(context, item).start()
                    callback(true)
                }, {
                    ToastUtil.show(it.message?.takeIf { it.isNotBlank() } ?: "进入群聊失败")
                    callback(false)
                })
            } else {
                GroupChatActivity.Companion
                callback(false)
            }
        } else {
            GroupChatActivity.Companion
            callback(false)
        }
    }
}
