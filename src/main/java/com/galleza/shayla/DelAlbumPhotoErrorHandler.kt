/*
 * Shows a failed result's message as a toast, or the network_error string when that message is
 * null.
 */
package com.galleza.shayla

import app.net.result.ApiResult
import app.toast.ToastUtil
import app.util.ResourceUtil

object DelAlbumPhotoErrorHandler : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        ToastUtil.show(result.message ?: ResourceUtil.getString(R.string.network_error))
    }
}
