/*
 * Toasts a failed result's message, or fixed fallback text when the message is null or blank.
 */
package com.galleza.shayla

import app.toast.ToastUtil
import app.net.result.ApiResult

object ApiResultFailureToast : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        val message = result.message
        ToastUtil.show(if (message.isNullOrBlank()) "进入家族群聊失败" else message)
    }
}
