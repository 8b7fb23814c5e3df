/*
 * Callback that dismisses the given loading dialog once any API result arrives, ignoring what it
 * holds.
 */
package com.galleza.shayla

import com.galleza.shayla.dialog.ShaylaLoadingDialog
import app.device.LoadingDialogUtils
import app.net.result.ApiResult

class UserInfoLoadingDismisser(
    private val loading: ShaylaLoadingDialog
) : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        LoadingDialogUtils.dismiss(loading)
    }
}
