/*
 * Toasts the response's tips text, or its own fixed fallback message when data is null or tips is
 * null or blank.
 */
package com.galleza.shayla

import com.galleza.shayla.http.ApiCommonInvitePeerRealAuthBean
import app.toast.ToastUtil
import app.net.result.ApiResult

object InviteUserVerify3 : (ApiResult<ApiCommonInvitePeerRealAuthBean>) -> Unit {
    override fun invoke(result: ApiResult<ApiCommonInvitePeerRealAuthBean>) {
        ToastUtil.showToast(result.data?.tips.let { if (it.isNullOrBlank()) "邀请失败" else it }
        )
    }
}
