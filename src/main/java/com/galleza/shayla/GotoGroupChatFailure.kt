/*
 * Failure handler for the group-info request: it toasts the server message, or a default text when
 * that message is null or blank, then reports false to the callback.
 */
package com.galleza.shayla

import app.net.result.ApiResult
import app.toast.ToastUtil

import com.galleza.shayla.http.ApiChatGroupGroupsInfoBean

internal class GotoGroupChatFailure (
    private val callback: (Boolean) -> Unit
) : Function1<ApiResult<ApiChatGroupGroupsInfoBean>, Unit> {
    override fun invoke(result: ApiResult<ApiChatGroupGroupsInfoBean>) {
        ToastUtil.show(result.message?.takeIf { it.isNotBlank() } ?: "进入群聊失败")
        callback(false)
    }
}
