/*
 * Shows a fixed report-success toast and ignores the result it is given.
 */
package com.galleza.shayla

import app.toast.ToastUtil
import app.net.result.ApiResult

object ReportPostSuccessHandler : (ApiResult<*>) -> Unit {
    override fun invoke(it: ApiResult<*>) {
        ToastUtil.show("举报动态成功")
    }
}
