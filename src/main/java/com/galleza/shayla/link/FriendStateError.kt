/*
 * Shows an error toast for a failed friend-info result, using its message, or the
 * request_network_fail string when the message is null.
 */
package com.galleza.shayla.link

import com.galleza.shayla.R
import com.galleza.shayla.http.ApiFriendInfoBean
import app.util.ResourceUtil
import app.toast.ToastUtil
import app.net.result.ApiResult

object FriendStateError : ((ApiResult<ApiFriendInfoBean>) -> Unit) {

    override fun invoke(result: ApiResult<ApiFriendInfoBean>) {
        val msg = result.message
        ToastUtil.show(msg ?: ResourceUtil.getString(R.string.request_network_fail))
    }

}
