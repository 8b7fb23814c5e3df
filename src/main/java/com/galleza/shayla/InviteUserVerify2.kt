/*
 * Toasts the invite response's tips text, falling back to a fixed built-in message when data is
 * null or tips is null or blank.
 */
package com.galleza.shayla

import com.galleza.shayla.http.ApiCommonInvitePeerRealAuthBean
import app.toast.ToastUtil
import app.net.result.ApiResult

object InviteUserVerify2 : (ApiResult<ApiCommonInvitePeerRealAuthBean>) -> Unit {
    override fun invoke(result: ApiResult<ApiCommonInvitePeerRealAuthBean>) {
        ToastUtil.showToast(
            result.data?.tips.let { if (it.isNullOrBlank()) "邀请成功" else it }
        )
    }
}
