/*
 * A shared singleton callback that shows an ApiResult's message as a toast, falling back to "操作失败"
 * when the message is null or blank.
 */
package com.galleza.shayla.view

import app.toast.ToastUtil
import app.net.result.ApiResult

internal object SetFamilyMemberRoleCallback : Function1<ApiResult<*>, Unit> {
    override fun invoke(result: ApiResult<*>) {
        val message = result.message
        ToastUtil.show(
            if (message.isNullOrBlank()) {
                "操作失败"
            } else {
                message
            }
        )
    }
}
