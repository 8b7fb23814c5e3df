/*
 * Shows a fixed delete-failure toast, whatever exception it receives.
 */
package com.galleza.shayla

import app.toast.ToastUtil

object DeletePostExceptionHandler : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        ToastUtil.show("删除动态失败")
    }
}
