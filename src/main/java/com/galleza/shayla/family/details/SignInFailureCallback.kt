/*
 * Shows the server's sign-in error, or a default retry message when that is blank.
 */
package com.galleza.shayla.family.details

import app.toast.ToastUtil
import app.net.result.ApiResult

internal val SignInFailureCallback: (ApiResult<*>) -> Unit = {
    ToastUtil.show(it.message?.takeIf { msg -> msg.isNotBlank() } ?: "签到失败，请稍后重试")
}
