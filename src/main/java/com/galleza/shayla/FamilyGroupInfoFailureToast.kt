/*
 * Toasts a failed family group info result the same way ApiResultFailureToast does, using the
 * message or fixed fallback text when it is null or blank, but typed to
 * ApiChatGroupFamilyGroupInfo results.
 */
package com.galleza.shayla

import app.toast.ToastUtil
import app.net.result.ApiResult
import com.galleza.shayla.family.http.ApiChatGroupFamilyGroupInfo

object FamilyGroupInfoFailureToast : (ApiResult<ApiChatGroupFamilyGroupInfo>) -> Unit {
    override fun invoke(result: ApiResult<ApiChatGroupFamilyGroupInfo>) {
        val message = result.message
        ToastUtil.show(if (message.isNullOrBlank()) "进入家族群聊失败" else message)
    }
}
