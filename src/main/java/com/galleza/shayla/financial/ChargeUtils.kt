/*
 * Wraps payment calls to PaymentApi made through RetrofitManager: fetching price tiers, creating
 * subscription and payment orders, and reporting a payment result. Each request passes a request
 * lambda, a success handler and a failure handler. Success handlers check the response status and
 * either hand the body to the caller's callback or show a toast with the server message, or a
 * fixed fallback text.
 */
package com.galleza.shayla.financial

import sdk.base.core.context.GlobalContext
import app.base.common.utils.context.crypto.CryptoUtil
import app.toast.ToastUtil
import app.api.PaymentApi
import com.galleza.shayla.page.req.PaymentImpl.PaymentCreateParam
import com.galleza.shayla.bean.PaymentListBean
import com.galleza.shayla.bean.PaymentOrder
import com.galleza.shayla.bean.SubscribeBean
import com.galleza.shayla.bean.SubscribeParam
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.base.utils.digest.Hex

object ChargeUtils {
    fun getPaymentList(call: (PaymentListBean) -> Unit) {
        RetrofitManager.request(PaymentApi::class.java, { getPaymentInfo() }, { list ->
            list.takeIf { it.errorCode == 0 }?.let {
                call(list)
            } ?: ToastUtil.show(list.errorMsg.takeIf { !it.isNullOrBlank() } ?: "拉取档位信息失败")
        }, {
            ToastUtil.show(it.errorMsg ?: "拉取档位信息失败")
        })
    }

    // RSA-encrypts the content with the bundled public key and returns it hex-encoded
    private fun encryptWithPublicKey(content: String): String {
        val context = GlobalContext.getAppContext()
        // The key file is opened and parsed again on every report.
        val inputStream = context.resources.assets.open("rsa_public_key.pem")
        val key = CryptoUtil.loadPublicKey(inputStream)
        val dataBytes = content.toByteArray()
        val encryptedFormattedData = CryptoUtil.rsaEncrypt(dataBytes, key)
        return Hex.encodeHexString(encryptedFormattedData)
    }

    fun createSubscribe(param: SubscribeParam, call: (bean: SubscribeBean) -> Unit) {
        RetrofitManager.request(PaymentApi::class.java, { preEntrust(param) }, { list ->
            if (list.code != 0) {
                ToastUtil.show(list.message.takeIf { !it.isNullOrBlank() } ?: "创建订阅订单失败")
            } else {
                list.data?.let { call(it) }
            }
        }, {
            ToastUtil.show(it.message ?: "创建订阅订单失败")
        })
    }

    fun createPaymentOrder(param: PaymentCreateParam, call: (order: PaymentOrder) -> Unit) {
        RetrofitManager.request(PaymentApi::class.java, { createPayment(param) }, { order ->
            order.takeIf { it.errorCode == 0 }?.let {
                call(order)
            } ?: ToastUtil.show(order.errorMsg.takeIf { !it.isNullOrBlank() } ?: "创建支付订单失败")
        }, {
            ToastUtil.show(it.errorMsg ?: "创建支付订单失败")
        })
    }

    fun reportPayResult(order: String, status: String, result: String) {
        RetrofitManager.request(PaymentApi::class.java, {
            // Only the order is encrypted; a status of "paid" is sent as "status_paid", and result
            // is sent unchanged.
            statusNotify(encryptWithPublicKey(order), "status_$status", result)
        }, null, {
            ToastUtil.show("上报支付结果失败")
        })
    }
}
