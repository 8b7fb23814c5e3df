/*
 * Toasts the tips from a failed invite result, or a default failure text when data or tips are
 * missing or blank.
 */
package com.galleza.shayla

import app.toast.ToastUtil
import app.net.result.ApiResult
import com.galleza.shayla.http.ApiCommonInvitePeerRealAuthBean

object InviteFailCallback : (ApiResult<ApiCommonInvitePeerRealAuthBean>) -> Unit {
    override fun invoke(result: ApiResult<ApiCommonInvitePeerRealAuthBean>) {
        val tips = result.data()?.tips
        ToastUtil.show(if (tips.isNullOrBlank()) "邀请失败" else tips)
    }
}
