/*
 * Shows a toast when dissolving a family fails, using the server message unless it is null or
 * blank.
 */
package com.galleza.shayla.family.details

import app.toast.ToastUtil
import app.net.result.ApiResult

internal object DissolveFailureCallback : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        ToastUtil.show(result.message?.takeIf { it.isNotBlank() } ?: "解散家族失败")
    }
}
