/*
 * Closes the given loading dialog when the invite request returns, whatever the result holds.
 */
package com.galleza.shayla

import app.net.result.ApiResult
import com.galleza.shayla.dialog.ShaylaLoadingDialog
import com.galleza.shayla.http.ApiCommonInvitePeerRealAuthBean

class InviteDismissCallback(private val loading: ShaylaLoadingDialog) : (ApiResult<ApiCommonInvitePeerRealAuthBean>) -> Unit {
    override fun invoke(result: ApiResult<ApiCommonInvitePeerRealAuthBean>) {
        loading.dismiss()
    }
}
