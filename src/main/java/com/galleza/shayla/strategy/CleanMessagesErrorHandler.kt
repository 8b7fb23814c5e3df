/*
 * Shows the result's message as a toast, or a fixed failure text when it is null or blank.
 */
package com.galleza.shayla.strategy

import app.net.result.ApiResult
import app.toast.ToastUtil

object CleanMessagesErrorHandler {
    operator fun invoke(result: ApiResult<*>) {
        val message = result.message.let {
            if (it.isNullOrBlank()) "清空聊天记录失败" else it
        }
        ToastUtil.show(message)
    }
}
