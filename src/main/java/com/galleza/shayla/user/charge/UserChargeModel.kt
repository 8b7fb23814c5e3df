/*
 * Runs payments and subscriptions for the charge screen. Each entry point asks ChargeUtils for a
 * server order, then hands the returned data either to the WeChat SDK or to Alipay's PayTask.
 * WeChat answers arrive later through the companion's onWeChatResult, which uses the callback kept
 * in the single weChatResult slot, so starting a new WeChat request replaces the previous
 * request's callback. Alipay's answer comes from a blocking call on an IO thread and is then
 * switched to the main thread. Both paths end in finish, which posts a RechargeBase event on a
 * successful payment and then calls the caller's callback.
 */
package com.galleza.shayla.user.charge

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.recharge.RechargeBase
import com.alipay.sdk.app.PayTask
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.bean.PaymentBean
import com.galleza.shayla.bean.SubscribeParam
import com.galleza.shayla.financial.ChargeUtils
import com.galleza.shayla.page.req.PaymentImpl.PaymentCreateParam
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.toast.ToastUtil
import app.util.ResourceUtil
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class UserChargeModel : BaseViewModel() {

    companion object {
        const val TYPE_WECHAT = 1
        const val PAY_WECHAT = "weixin"
        const val TYPE_ALIPAY = 2
        const val PAY_ALIPAY = "alipay"

        const val TYPE_WECHAT_SUBSCRIBE = 1
        const val TYPE_ALIPAY_SUBSCRIBE = 2

        /** The result callback of the WeChat payment under way, answered by WeChat through WXPayEntryActivity. */
        private var weChatResult: ((result: Int, msg: String, code: String) -> Unit)? = null

        /** WeChat's answer (0 paid, -2 cancelled, else failed) as the results 1 paid, 2 failed, 3 cancelled. */
        fun onWeChatResult(errCode: Int, errStr: String?) {
            // For example, errCode -2 gives status 3 with code "-2", and a null errStr becomes an
            // empty message.
            finish(weChatResult, when (errCode) { 0 -> 1; -2 -> 3; else -> 2 }, errCode.toString(), errStr ?: "")
            // The slot is cleared after each answer, so a later answer with no pending request
            // still posts the event on status 1 but reaches no callback.
            weChatResult = null
        }

        private fun finish(result: ((result: Int, msg: String, code: String) -> Unit)?, status: Int, code: String, msg: String) {
            // The event is posted only on status 1, and before the caller's callback runs.
            if (status == 1) EventBus.getDefault().post(RechargeBase())
            // The callback receives its arguments by position: the status, then the code, then the
            // message.
            result?.invoke(status, code, msg)
        }
    }

    var haveCharged = false
    /**
     * Starts at TYPE_WECHAT; the LiveData is created lazily on first read.
     */
    val type: MutableLiveData<Int> by lazy { MutableLiveData<Int>(TYPE_WECHAT) }
    val select: MutableLiveData<Int> by lazy { MutableLiveData<Int>(0) }
    val list: MutableList<PaymentBean> = arrayListOf()

    /**
     * Created and registered with the app id once, on first use, using the application context
     * from ResourceUtil.
     */
    private val iwxapi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(ResourceUtil.getContext(), WXAccount.getAppId()).apply {
            registerApp(WXAccount.getAppId())
        }
    }

    fun chargeWithWeChat(
        act: FragmentActivity, data: PaymentBean, result: ((result: Int, msg: String, code: String) -> Unit)? = null
    ): Boolean {
        // Returning false before any order is created tells the caller that nothing was started.
        if (!iwxapi.isWXAppInstalled) {
            ToastUtil.show("你当前还未安装微信客户端")
            return false
        }
        // Stops when the installed WeChat client reports an API level below the one needed for
        // payment.
        if (iwxapi.wxAppSupportAPI < Build.PAY_SUPPORTED_SDK_INT) {
            ToastUtil.show("暂不支持，请选择其他支付方式")
            return false
        }
        // A true return means only that the order request was sent; the payment outcome arrives
        // through the callback.
        ChargeUtils.createPaymentOrder(orderOf(data, PAY_WECHAT, TYPE_WECHAT)) { order ->
            val req = JSONObject(order.data ?: "{}").let {
                PayReq().apply {
                    appId = WXAccount.getAppId()
                    partnerId = it.optString("partnerid")
                    prepayId = it.optString("prepayid")
                    nonceStr = it.optString("noncestr")
                    timeStamp = it.optString("timestamp")
                    packageValue = it.optString("package")
                    sign = it.optString("sign")
                    // The server order id is passed as extData, which WeChat carries back with its
                    // answer.
                    extData = order.order
                }
            }
            sendToWeChat(req, result)
        }
        return true

    }

    fun subscribeWithWechat(
        act: FragmentActivity,
        data: PaymentBean,
        result: ((result: Int, msg: String, code: String) -> Unit)? = null
    ): Boolean {
        if (!iwxapi.isWXAppInstalled) {
            ToastUtil.show("你当前还未安装微信客户端")
            return false
        }
        if (iwxapi.wxAppSupportAPI < Build.PAY_SUPPORTED_SDK_INT) {
            ToastUtil.show("暂不支持，请选择其他支付方式")
            return false
        }
        ChargeUtils.createSubscribe(SubscribeParam(data.id.toString())) { bean ->
            sendToWeChat(WXOpenBusinessWebview.Req().apply {
                businessType = 12
                // A null order becomes an empty entrust id.
                queryInfo = hashMapOf("pre_entrustweb_id" to (bean.order ?: ""))
            }, result)
        }
        return true
    }

    fun chargeWithAlipay(
        act: FragmentActivity,
        data: PaymentBean,
        handler: ((result: Int, msg: String, code: String) -> Unit)? = null
    ): Boolean {
        // Unlike the WeChat path, this does no client check and always returns true.
        ChargeUtils.createPaymentOrder(orderOf(data, PAY_ALIPAY, TYPE_ALIPAY)) { order -> payWithAlipay(act, order.data, handler) }
        return true
    }

    fun subscribeWithAlipay(
        act: FragmentActivity,
        data: PaymentBean,
        handler: ((result: Int, msg: String, code: String) -> Unit)? = null
    ): Boolean {
        // The subscription's order string is used directly as the Alipay order info.
        ChargeUtils.createSubscribe(SubscribeParam(data.id.toString())) { bean -> payWithAlipay(act, bean.order, handler) }
        return true
    }

    private fun orderOf(data: PaymentBean, manner: String, channel: Int) = PaymentCreateParam().also {
        it.charge_id = data.id
        it.manner = manner
        it.channel = channel
    }

    private fun sendToWeChat(req: com.tencent.mm.opensdk.modelbase.BaseReq, result: ((result: Int, msg: String, code: String) -> Unit)?) {
        // The callback is stored before sending, so the later answer can find it.
        weChatResult = result
        // If the request cannot be sent, it fails at once through the normal path: status 2, code
        // "-1", and the slot is cleared.
        if (!iwxapi.sendReq(req)) onWeChatResult(-1, "sendReq failed")
    }

    /** Alipay's answer (9000 paid, 6001 cancelled, else failed) as the results 1 paid, 2 failed, 3 cancelled. */
    private fun payWithAlipay(act: FragmentActivity, orderInfo: String?, handler: ((result: Int, msg: String, code: String) -> Unit)?) {
        // payV2 blocks until Alipay finishes, so it runs on an IO thread in GlobalScope, which
        // keeps it running independently of this view-model.
        GlobalScope.launch(Dispatchers.IO) {
            // A null order info is passed on as an empty string.
            val answer = PayTask(act).payV2(orderInfo ?: "", true)
            val code = answer["resultStatus"] ?: ""
            withContext(Dispatchers.Main) {
                // For example, "6001" maps to status 3 and "9000" to status 1; a missing
                // resultStatus becomes "" and gives status 2.
                finish(handler, when (code) { "9000" -> 1; "6001" -> 3; else -> 2 }, code, answer["memo"] ?: "")
            }
        }
    }
}
