/*
 * Shows a failed user-hobby result's message as a toast, falling back to the network_error string
 * when the message is null.
 */
package com.galleza.shayla

import app.timeline.convert.UserHobbyBean
import app.net.result.ApiResult
import app.toast.ToastUtil
import app.util.ResourceUtil

object UserHobbyErrorHandler : (ApiResult<UserHobbyBean>) -> Unit {
    override fun invoke(result: ApiResult<UserHobbyBean>) {
        ToastUtil.show(result.message ?: ResourceUtil.getString(R.string.network_error))
    }
}
