/*
 * Callback taking a Boolean result that shows a toast only when true.
 */
package com.galleza.shayla

import app.toast.ToastUtil

internal object FinishRecordCallback : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            ToastUtil.showToast("发送成功")
        }
    }
}
