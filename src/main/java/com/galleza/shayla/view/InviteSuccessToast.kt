/*
 * Shows a toast for a successful peer real-auth invite, preferring non-blank tips from the
 * response body over a fixed success text.
 */
package com.galleza.shayla.view

import com.galleza.shayla.http.ApiCommonInvitePeerRealAuthBean
import app.toast.ToastUtil
import app.net.result.ApiResult

object InviteSuccessToast : (ApiResult<ApiCommonInvitePeerRealAuthBean?>) -> Unit {
    override fun invoke(result: ApiResult<ApiCommonInvitePeerRealAuthBean?>) {
        val toast = result.body()?.tips?.takeIf(String::isNotBlank) ?: "邀请成功"
        ToastUtil.show(toast)
    }
}
