/*
 * Shows a toast for a failed peer real-auth invite: the response's tips when present and not
 * blank, else a fixed failure text.
 */
package com.galleza.shayla.view

import com.galleza.shayla.http.ApiCommonInvitePeerRealAuthBean
import app.toast.ToastUtil
import app.net.result.ApiResult

object InviteFailureToast : (ApiResult<ApiCommonInvitePeerRealAuthBean?>) -> Unit {
    override fun invoke(result: ApiResult<ApiCommonInvitePeerRealAuthBean?>) {
        val toast = result.body()?.tips?.takeIf(String::isNotBlank) ?: "邀请失败"
        ToastUtil.show(toast)
    }
}
