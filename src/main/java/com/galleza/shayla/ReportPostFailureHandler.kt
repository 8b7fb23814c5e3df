/*
 * Shows the same report-failure toast as the exception handler, ignoring the result.
 */
package com.galleza.shayla

import app.toast.ToastUtil
import app.net.result.ApiResult

object ReportPostFailureHandler : (ApiResult<*>) -> Unit {
    override fun invoke(it: ApiResult<*>) {
        ToastUtil.show("举报动态失败")
    }
}
