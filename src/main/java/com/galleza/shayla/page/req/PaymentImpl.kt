/*
 * Builds and sends the payment HTTP requests: fetching the payment option list, creating a
 * payment, and reporting a Google Play purchase. Each method fills a new parameter object, so no
 * state is shared between calls. The object's request annotation supplies the endpoint key and URL
 * builder. The object then goes to HttpWorkerWrapper together with an HttpResult naming the
 * expected model class. The caller receives an Rx Observable of that result.
 */
package com.galleza.shayla.page.req

import com.android.billingclient.api.Purchase
import com.galleza.shayla.googleplay.model.PaymentCreateModel
import com.quavatro.ingkee.common.plugin.model.BaseModel
import com.quavatro.ingkee.mechanism.http.build.InkeDefaultURLBuilder
import com.quavatro.ingkee.network.http.param.ParamEntity
import base.kit.common.module.http.HttpWorkerWrapper
import lib.common.app.network.annotation.HttpAnnotations
import base.network.http.response.HttpResult
import rx.Observable

/**
 * 支付api
 */
object PaymentImpl {

    /**
     * 获取支付行列表
     */
    fun fetchPaymentInfoList(channel: String?): Observable<HttpResult<PaymentInfoListModel>> {
        val param = PaymentInfoParam()
        param.channel = channel

        // Only channel "0" maps to "googlepay" and "8" to "hwpay"; any other or null channel
        // leaves manner null.
        when (channel) {
            "0" -> param.manner = "googlepay"
            "8" -> param.manner = "hwpay"
        }

        // last argument: no cache
        return HttpWorkerWrapper.get(param, HttpResult(PaymentInfoListModel::class.java), null, 0)
    }

    /**
     * manner is passed through as given rather than derived from the channel, unlike
     * fetchPaymentInfoList.
     */
    fun createPayment(chargeId: Int, manner: String, channel: Int): Observable<HttpResult<PaymentCreateModel>> {
        val param = PaymentCreateParam()
        param.channel = channel
        param.charge_id = chargeId
        param.manner = manner
        return HttpWorkerWrapper.get(param, HttpResult(PaymentCreateModel::class.java), null, 0)
    }

    /**
     * Sends the purchase's original JSON and signature so the server can check them against the
     * order id.
     */
    fun confirmGooglePurchase(purchase: Purchase, orderId: String): Observable<HttpResult<ConfirmOrderResult>> {
        val param = PostPayConfirmParam()
        param.inapp_purchase_data = purchase.originalJson
        param.inapp_purchase_signature = purchase.signature
        param.order = orderId
        // This is the only call here sent with post rather than get.
        return HttpWorkerWrapper.post(param, HttpResult(ConfirmOrderResult::class.java), null, 0)
    }

    /**
     * The urlKey combines a host key prefix with the API path.
     */
    @HttpAnnotations.Request(urlKey = "Pay_HOST/api/payment/info", builder = InkeDefaultURLBuilder::class)
    class PaymentInfoParam : ParamEntity() {
        var channel: String? = null
        var manner: String? = null
    }

    @HttpAnnotations.Request(urlKey = "Pay_HOST/api/payment/create", builder = InkeDefaultURLBuilder::class)
    class PaymentCreateParam : ParamEntity() {
        var channel: Int = 0
        var extend_act: String? = null
        var extend_data: String? = null
        var charge_id: Int = 0
        var live_id: String? = null
        var manner: String? = null
        var wx_sign: String? = null
    }

    /**
     * Unlike the other two requests, this one uses the App_HOST prefix instead of Pay_HOST.
     */
    @HttpAnnotations.Request(urlKey = "App_HOST/api/payment/googleNotice", builder = InkeDefaultURLBuilder::class)
    class PostPayConfirmParam : ParamEntity() {
        var inapp_purchase_data: String = ""
        var inapp_purchase_signature: String = ""
        var order: String = ""
        /**
         * Fixed default; confirmGooglePurchase never changes it.
         */
        var manner: String = "googlepay"

    }

    class ConfirmOrderResult : BaseModel() {
        /**
         * Kept as a string, defaulting to "0" when the server sends none.
         */
        var order_money: String = "0"
    }
}
