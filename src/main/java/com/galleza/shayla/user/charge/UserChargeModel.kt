package com.galleza.shayla.user.charge

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.galleza.shayla.base.BaseViewModel
import com.galleza.shayla.bean.PaymentBean
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.toast.ToastUtil
import app.util.ResourceUtil

class UserChargeModel : BaseViewModel() {

    companion object {
        const val TYPE_WECHAT = 1
        const val PAY_WECHAT = "weixin"
        const val TYPE_ALIPAY = 2
        const val PAY_ALIPAY = "alipay"

        /**
         * The subscription type values repeat TYPE_WECHAT and TYPE_ALIPAY, so the two sets of
         * types can be compared directly.
         */
        const val TYPE_WECHAT_SUBSCRIBE = 1
        const val TYPE_ALIPAY_SUBSCRIBE = 2
    }

    var haveCharged = false
    /**
     * The payment type starts as WeChat and the selection starts at 0 before any observer sets
     * them.
     */
    val type: MutableLiveData<Int> by lazy { MutableLiveData<Int>(TYPE_WECHAT) }
    val select: MutableLiveData<Int> by lazy { MutableLiveData<Int>(0) }
    val list: MutableList<PaymentBean> = arrayListOf()

    /**
     * Created on first use, then registered with the same app id, once per model instance.
     */
    private val iwxapi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(ResourceUtil.getContext(), WXAccount.getAppId()).apply {
            registerApp(WXAccount.getAppId())
        }
    }

    /**
     * Returns true only when WeChat is installed and its supported API level reaches the payment
     * minimum; each failed check shows a toast and returns false.
     */
    fun chargeWithWeChat(
        act: FragmentActivity, data: PaymentBean, result: ((result: Int, msg: String, code: String) -> Unit)? = null
    ): Boolean {
        if (!iwxapi.isWXAppInstalled) {
            ToastUtil.show("你当前还未安装微信客户端")
            return false
        }
        if (iwxapi.wxAppSupportAPI < Build.PAY_SUPPORTED_SDK_INT) {
            ToastUtil.show("暂不支持，请选择其他支付方式")
            return false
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
        }
        return false
    }

    fun chargeWithAlipay(
        act: FragmentActivity,
        data: PaymentBean,
        handler: ((result: Int, msg: String, code: String) -> Unit)? = null
    ): Boolean {
        return false
    }

    fun subscribeWithAlipay(
        act: FragmentActivity,
        data: PaymentBean,
        handler: ((result: Int, msg: String, code: String) -> Unit)? = null
    ): Boolean {
        return false
    }
}
