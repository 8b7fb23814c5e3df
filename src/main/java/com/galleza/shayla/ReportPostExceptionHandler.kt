/*
 * Shows a fixed report-failure toast for any exception passed in.
 */
package com.galleza.shayla

import app.toast.ToastUtil

object ReportPostExceptionHandler : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        ToastUtil.show("举报动态失败")
    }
}
