/*
 * Lets through only payment-creation responses that succeeded, carry data and have dm_error 0. Any
 * failing response shows a toast, sends a recharge-result tracking event and posts a
 * RechargePageResult marked "fail" before it is dropped, so subscribers never see it.
 */
package com.galleza.shayla.page

import com.galleza.shayla.R
import com.galleza.shayla.RechargePageResult
import com.galleza.shayla.googleplay.model.PaymentCreateModel
import com.galleza.shayla.page.req.PaymentInfo
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackRechargeResultAction
import rx.functions.Func1
import base.network.http.response.HttpResult
import app.util.ResourceUtil
import app.toast.ToastUtil

class PaymentResultFilter(
        private val paymentInfo: PaymentInfo,
        private val from: String
) : Func1<HttpResult<PaymentCreateModel>, Boolean> {

    override fun call(t: HttpResult<PaymentCreateModel>): Boolean {
        val baseModel = t.data
        val code = t.code
        val message = t.errorMessage
        // All three conditions must hold, so a null data object counts as a failure even when
        // success is true.
        val result = (t.success && baseModel != null && baseModel.dm_error == 0)

        //创建支付失败
        if (!result) {
            // For code 2008 the server's own message is shown; any other code falls back to the
            // generic request-failure string.
            if (code == 2008) ToastUtil.show(message) else ToastUtil.show(ResourceUtil.getString(R.string.req_fail))
            //统计失败
            val trackRechargeResultAction = TrackRechargeResultAction()
            trackRechargeResultAction.product_id = paymentInfo.product_id
            trackRechargeResultAction.result = "2"
            trackRechargeResultAction.err_code = "" + code.toString()
            trackRechargeResultAction.err_info = message
            trackRechargeResultAction.channel = "google"
            Trackers.sendTrackData(trackRechargeResultAction)
            RechargePageResult(paymentInfo.product_id, "", code, message, "fail", from).send()
        }
        return result
    }
}
