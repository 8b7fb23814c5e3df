/*
 * Handles a failed first-page history request: it shows the server message, or a default network
 * error, as a toast and shows the empty state in the HistoryMatchedView.
 */
package com.galleza.shayla.view

import android.view.View
import app.toast.ToastUtil
import app.util.ResourceUtil
import app.net.result.ApiResult
import com.galleza.shayla.R
import com.galleza.shayla.http.ApiUserAllTypeMatchedListBean

class RequestHistoryMatchedDataFailure(private val view: HistoryMatchedView) :
    (ApiResult<ApiUserAllTypeMatchedListBean>) -> Unit {

    override fun invoke(result: ApiResult<ApiUserAllTypeMatchedListBean>) {
        val toastMsg = result.message ?: ResourceUtil.getString(R.string.tips_net_error2)
        ToastUtil.show(toastMsg)
        view.setEmptyViewVisible(View.VISIBLE)
    }

}
