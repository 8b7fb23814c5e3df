/*
 * Closes the given loading dialog when any ApiResult arrives, whether it succeeded or failed.
 */
package com.galleza.shayla

import com.galleza.shayla.dialog.ShaylaLoadingDialog
import app.net.result.ApiResult
import app.device.LoadingDialogUtils

class AddPhotoDismissCallback(private val loading: ShaylaLoadingDialog) :
    (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        LoadingDialogUtils.dismiss(loading)
    }
}
