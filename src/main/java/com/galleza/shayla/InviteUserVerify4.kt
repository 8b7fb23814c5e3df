/*
 * Completion callback for the invite request that only dismisses the loading dialog it was built
 * with, whatever the result holds.
 */
package com.galleza.shayla

import com.galleza.shayla.dialog.ShaylaLoadingDialog
import com.galleza.shayla.http.ApiCommonInvitePeerRealAuthBean
import app.net.result.ApiResult

class InviteUserVerify4(private val loading: ShaylaLoadingDialog) : (ApiResult<ApiCommonInvitePeerRealAuthBean>) -> Unit {
    override fun invoke(result: ApiResult<ApiCommonInvitePeerRealAuthBean>) {
        loading.dismiss()
    }
}
