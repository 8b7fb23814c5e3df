/*
 * Closes the given loading dialog whenever an API result arrives, whatever that result holds.
 */
package com.galleza.shayla

import com.galleza.shayla.dialog.ShaylaLoadingDialog
import app.device.LoadingDialogUtils
import app.net.result.ApiResult

class AvatarLoadingDismisser(
    private val loading: ShaylaLoadingDialog
) : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        LoadingDialogUtils.dismiss(loading)
    }
}
