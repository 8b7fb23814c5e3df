/*
 * Ignores the failed ApiResult's contents and shows a fixed delete-failure toast.
 */
package com.galleza.shayla

import app.toast.ToastUtil
import app.net.result.ApiResult

object DeletePostFailureApiHandler : (ApiResult<*>) -> Unit {
    override fun invoke(it: ApiResult<*>) {
        ToastUtil.show("删除动态失败")
    }
}
