/*
 * Singleton that runs one-time in-app purchases through the Play Billing client, from connecting
 * and loading product details to consuming purchases, asking the server to confirm them and
 * publishing a result event. startPayment either launches the store flow or, when disconnected,
 * stores the request as pending and connects; onBillingSetupFinished then replays or fails it. A
 * completed purchase goes from onPurchasesUpdated to consumePurchase and then to confirmOrder,
 * which reports success or failure through sendResult. The fields paying, paymentModel, from and
 * activity describe the payment in flight and are reset together by clearPendingPayment.
 * fastCharge decides which result event sendResult sends.
 */
package com.galleza.shayla.googleplay

import android.app.Activity
import android.text.TextUtils

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.galleza.shayla.R
import com.galleza.shayla.RechargePageResult
import com.galleza.shayla.WalletRechargeResult
import com.galleza.shayla.googleplay.model.PaymentCreateModel
import com.galleza.shayla.page.req.PaymentImpl
import com.quavatro.ingkee.tracker.AdjustTracker

import app.crash.PurchaseCache
import app.placeholder.EmptyHolder
import app.recharge.RechargeBase

import sdk.base.core.context.GlobalContext
import app.toast.ToastUtil
import app.log.Logger

import de.greenrobot.event.EventBus

import rx.android.schedulers.AndroidSchedulers

/**
 * The same instance is the purchase listener of the BillingClient it builds and the listener for
 * that client's connection state.
 */
class GpBillingManager private constructor() : PurchasesUpdatedListener,
    BillingClientStateListener {

    /**
     * 确认订单接口失败后的重试次数
     */
    private var retryCount = 0

    /**
     * 上下文
     */
    private val context = GlobalContext.getAppContext()

    /**
     * 客户端
     */
    private val mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build()

    /**
     * 商品sku缓存
     */
    private val mSkuList = ArrayList<SkuDetails>()

    /**
     * 是否展示错误提示Toast
     */
    private var showErrorToast = false

    /**
     * 订单缓存
     */
    private val purchaseCache = PurchaseCache("KEY_INKE_OURCHASE_DATA")

    /**
     * 当前 page
     */
    private var from: String = FromType.TYPE_UNKNOWN.from

    /**
     * 是否正在支付
     */
    private var paying = false

    /**
     * 使用快速充值
     */
    private var fastCharge = false

    /**
     * 待支付标志
     */
    private var pendingCharge = false

    /**
     * 待支付订单参数
     */
    private var paymentModel: PaymentCreateModel? = null

    /**
     * 发起支付的Activity
     */
    private var activity: Activity? = null

    /**
     * google 提供的支付货币代码
     */
    private var currencyCode: String? = null

    /**
     * sku 是否尚未请求
     */
    private var skuQueried = true

    /**
     * Replaced by every startPayment call, null when none is given, and invoked after any
     * successful server confirmation, including one for a purchase found by queryPurchases.
     */
    private var chargeCallback: (() -> Unit)? = null

    /**
     * The first access to instance therefore opens the connection, with toasts off, so a failed
     * setup at startup stays silent.
     */
    init {
        connectBilling(false)
    }

    /**
     * 查询Sku列表
     * @param skuList sku列表
     */
    fun querySkuDetails(skuList: ArrayList<String>) {
        // The query is dropped, not queued, when the client is not ready; initSkuList calls this
        // after a successful connection.
        if (!isReady) {
            return
        }
        // Only one-time (INAPP) products are requested, matching the consume step that follows
        // each purchase.
        val params = SkuDetailsParams.newBuilder().setSkuList(skuList).setType(BillingClient.SkuType.INAPP).build()
        mBillingClient.querySkuDetailsAsync(params) { billingResult, skuDetails ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null && skuDetails.isNotEmpty()) {
                Logger.debug("GpBillingManager:查询商品信息列表成功,size=${skuDetails.size}")

                skuDetails.forEach {
                    Logger.debug("GpBillingManager:商品：$it")
                }
                // The cache is replaced only on a non-empty OK result, so a failed query keeps the
                // previous list.
                mSkuList.clear()
                mSkuList.addAll(skuDetails)
                // The currency of the first returned item is taken for the whole list.
                currencyCode = mSkuList[0].priceCurrencyCode
            } else {
                Logger.debug("GpBillingManager:查询列表失败，rspCode=${billingResult.responseCode}，msg=${billingResult.debugMessage}")
            }
        }
    }

    /**
     * 支付结果通知
     * @param billingResult 结果码
     * @param purchases 订单列表
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Logger.debug("GpBillingManager:onPurchasesUpdated,rsp=${billingResult.responseCode}")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {// 成功
                Logger.debug("GpBillingManager:支付成功")
                // Each purchase token is stored with the order number of the current paymentModel
                // before consuming, because consumePurchase and confirmOrder look the order up by
                // token; the value is null when no payment is pending.
                purchases?.forEach {
                    purchaseCache.save(it.purchaseToken, paymentModel?.order)//缓存订单号
                    consumePurchase(it)//消耗
                }
            }
            else -> {// 其余情况
                Logger.debug("GpBillingManager:支付失败，rspCode=${billingResult.responseCode}")
                // USER_CANCELED maps to CANCEL; every other non-OK code, ITEM_ALREADY_OWNED
                // included, maps to FAIL.
                val innerPaymentStatus =
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                        PaymentStatus.CANCEL// 用户取消
                    } else {
                        PaymentStatus.FAIL// 支付失败
                    }
                // On a null model, toString() gives the text "null", so the event still gets
                // string fields.
                sendResult(
                    paymentModel?.order.toString(), paymentModel?.product_id.toString(),
                    innerPaymentStatus, billingResult.responseCode, "支付失败，code=${billingResult.responseCode},msg:${billingResult.debugMessage}"
                )
                if (billingResult.responseCode==BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){// 存在一笔未消耗的订单
                    ToastUtil.show(GlobalContext.getString(R.string.gp_item_not_owned))
                }
            }
        }
        // Runs after both branches, so paying is cleared as soon as the store replies, and the
        // later confirmation runs without a pending model.
        clearPendingPayment()//清除Paying、paymentModel、from以及activity
    }

    /**
     * 连接结果回调
     * @param billingResult 连接结果
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Logger.debug("GpBillingManager:connect rsp=${billingResult.responseCode},msg=${billingResult.debugMessage}")
        // A payment queued by startPayment while disconnected is replayed on OK and failed on any
        // other code, and pendingCharge is cleared in each branch where it was set.
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Logger.debug("GpBillingManager:设备不支持GP支付")
                if (pendingCharge) {
                    sendResult(
                        paymentModel?.order.toString(),
                        paymentModel?.product_id.toString(),
                        PaymentStatus.FAIL, billingResult.responseCode, "设备不支持GP支付"
                    )
                    pendingCharge = false
                    clearPendingPayment()
                }
                if (showErrorToast) {
                    ToastUtil.show(GlobalContext.getString(R.string.recharge_dialog_gp_4))
                }
            }
            BillingClient.BillingResponseCode.OK -> {
                // Purchases left over from earlier sessions are consumed and confirmed first;
                // initSkuList then fetches product details asynchronously.
                queryPurchases()// 成功建立GP链接，查询交易缓存
                initSkuList()
                if (pendingCharge) {
                    pendingCharge = false
                    // The stored activity, model and entry page are replayed; isReady is now true,
                    // so the call goes straight to the sku lookup.
                    startPayment(activity, paymentModel, from, fastCharge)
                }
                // An EmptyHolder event is posted on EventBus after every successful connection.
                EventBus.getDefault().post(EmptyHolder())
            }
            else -> {
                Logger.debug("GpBillingManager:其它链接错误：${billingResult.responseCode}")
                if (pendingCharge) {
                    sendResult(
                        paymentModel?.order.toString(),
                        paymentModel?.product_id.toString(),
                        PaymentStatus.FAIL, billingResult.responseCode, "其它链接错误：rspMsg=${billingResult.debugMessage}"
                    )
                    pendingCharge = false
                    clearPendingPayment()
                }
                if (showErrorToast) {
                    ToastUtil.show(GlobalContext.getString(R.string.recharge_dialog_gp_3))
                }
            }
        }
        // The toast flag covers one setup attempt only; connectBilling sets it again before each
        // new connection.
        showErrorToast = false
    }

    /**
     * 链接断开回调
     */
    override fun onBillingServiceDisconnected() {
        // A disconnect drops any queued or in-flight payment without sending a result; the next
        // startPayment reconnects through connectBilling.
        clearPendingPayment()
        pendingCharge = false
    }

    /**
     * 通知后台确认订单
     */
    @Synchronized
    private fun confirmOrder(purchase: Purchase, orderTmp: String?) {
        // Returns without sending any result when the client is not ready, even though the
        // confirmation itself is a server call.
        if (!isReady) {
            return
        }

        Logger.debug("GpBillingManager:通知后台确认订单")

        // The order number links the store purchase to the server order and comes from
        // purchaseCache, filled in onPurchasesUpdated.
        if(TextUtils.isEmpty(orderTmp)){
            Logger.debug("GpBillingManager:订单号为空，确认订单失败")
            sendResult(
                "null", purchase.sku, PaymentStatus.FAIL, -10000,
                "确认订单失败，订单号为空")
            return
        }

        // The elvis operator only satisfies the nullable type, since orderTmp is non-empty after
        // the check above.
        val order = orderTmp?:""

        // The server reply is handled on the main thread, where the result event, the EventBus
        // post and the state reset run.
        PaymentImpl.confirmGooglePurchase(purchase, order)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it == null || !it.success || it.data == null) {
                    Logger.debug("GpBillingManager:订单${order}，确认失败")
                    Logger.debug("GpBillingManager:code=${it.code}")
                    if (retryCount < 0) {// 通知服务端失败
                        Logger.debug("GpBillingManager:第 $retryCount 次重试")
                        retryCount++
                        confirmOrder(purchase, orderTmp)
                    } else {
                        // A failed confirmation is reported as FAIL with -10000, the code used
                        // here for every local failure, and the retry count and pending state are
                        // reset.
                        sendResult(order, purchase.sku, PaymentStatus.FAIL, -10000,
                            "确认订单失败，不再重试，err=${it.code}")
                        Logger.debug("GpBillingManager:订单${order}，确认订单失败，不再重试")
                        retryCount = 0
                        clearPendingPayment()
                    }
                } else {
                    Logger.debug("GpBillingManager:订单${order}，已确认")
                    sendResult(order, purchase.sku, PaymentStatus.SUCC, 0, "充值成功")
                    // order_money from the server reply is the amount passed to trackAdjustCharge.
                    trackAdjustCharge(purchase, order, it.data.order_money)

                    EventBus.getDefault().post(RechargeBase())
                    retryCount = 0
                    clearPendingPayment()

                    // The callback runs last, after the pending state is already cleared.
                    chargeCallback?.invoke()
                }
            }
    }

    /**
     * 启动链接，内部判断GP客户端是否准备好
     */
    fun connectBilling(showErrorToast: Boolean) {
        // Skipping the connect when already ready avoids restarting a live connection;
        // onBillingSetupFinished reads the flag stored here and then clears it.
        if (!isReady) {
            this.showErrorToast = showErrorToast
            mBillingClient.startConnection(this)
        }
    }

    /**
     * 消费已购买的订单
     */
    fun consumePurchase(purchase: Purchase) {
        if (!isReady) {
            return
        }

        Logger.debug("GpBillingManager:开始消耗已购买项目，GP订单id为：${purchase.orderId}")

        // The purchase token used to consume is also the key into purchaseCache.
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        mBillingClient.consumeAsync(consumeParams) { billingResult, _ ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Logger.debug("GpBillingManager:已消耗GP订单：${purchase.orderId}")
                // The retry count is reset so that each consumed purchase starts its own
                // confirmation count.
                retryCount = 0
                confirmOrder(purchase, purchaseCache.get(purchase.purchaseToken))// 通知后台
            } else {
                // A missing cache entry becomes an empty order string, so the result event always
                // gets a non-null order.
                var order = purchaseCache.get(purchase.purchaseToken)
                if (TextUtils.isEmpty(order)) {
                    order = ""
                }
                // No confirmation is attempted when consumption fails; a later queryPurchases call
                // is what picks the purchase up again.
                sendResult(order!!, purchase.sku, PaymentStatus.FAIL, billingResult.responseCode, "消耗订单失败")
                Logger.debug("GpBillingManager:订单${purchase.orderId}消耗失败,rspCode=${billingResult.responseCode}")
            }
        }
    }

    /**
     * skuQueried stays true until the first query is issued and is then set false, so the product
     * list is requested at most once per instance.
     */
    fun initSkuList() {
        if (skuQueried==false){
            return
        }
        // Six fixed product ids are requested.
        val sku = ArrayList<String>()
        sku.add("com.shayla.8.google")
        sku.add("com.shayla.78.google")
        sku.add("com.shayla.158.google")
        sku.add("com.shayla.398.google")
        sku.add("com.shayla.788.google")
        sku.add("com.shayla.1588.google")
        querySkuDetails(sku)
        skuQueried = false
    }

    /**
     * 根据Sku查询详细SkuDetail缓存
     * @param sku sku
     * @return 经枚举产生的skuDetail，如果为null，表示未找到
     */
    fun findSkuDetails(sku: String): SkuDetails? {
        // Returns null while disconnected even if the cache has entries; otherwise it scans the
        // list linearly and the first match by sku wins, and startPayment fails the payment on
        // null.
        if (!isReady) {
            return null
        }
        mSkuList.forEach {
            if (it.sku == sku) {
                return it
            }
        }
        return null
    }

    val isReady: Boolean
        get() = mBillingClient.isReady

    /**
     * 启动GP支付流程
     * @param activity 依托的Activity
     * @param model 充值订单的服务端请求参数
     * @param from 充值入口页
     * @param fast 是否为使用快速充值
     */
    fun startPayment(
        activity: Activity?, model: PaymentCreateModel?, from: String, fast: Boolean,
        callback: (() -> Unit)? = null
    ) {
        // The callback and the fast flag are stored before any check, so even a rejected call
        // replaces them, and sendResult below uses this call's fast value.
        this.chargeCallback = callback
        fastCharge = fast
        Logger.debug("DEV----charge is fast --- $fast")
        // Unconsumed purchases are consumed first; this does nothing while disconnected.
        queryPurchases()
        // Only one payment can run at a time: paying is set just before launchBillingFlow and
        // cleared by clearPendingPayment.
        if (paying) {
            Logger.debug("GpBillingManager:正在执行支付")
            sendResult(
                model?.order.toString(),
                model?.product_id.toString(),
                PaymentStatus.FAIL, -10000, "正在执行支付"
            )
            return
        }
        if (activity == null || activity.isDestroyed) {
            Logger.debug("GpBillingManager:依托的Activity已被回收")
            sendResult(
                model?.order.toString(),
                model?.product_id.toString(),
                PaymentStatus.FAIL, -10000, "依托的Activity已被回收"
            )
            return
        }
        if (model == null) {
            Logger.debug("GpBillingManager:支付必要参数为空")
            sendResult("null", "null", PaymentStatus.FAIL, -10000, "支付必要参数为空")
            return
        }
        // from is stored before the connection check so that a queued payment and its results
        // carry the entry page.
        this.from = from
        // Example: a first call while disconnected stores the model and activity, sets
        // pendingCharge and connects with toasts on; onBillingSetupFinished(OK) then calls this
        // method again with those values.
        if (!isReady) {
            Logger.debug("GpBillingManager:GP未连接")
            pendingCharge = true
            paymentModel = model
            this.activity = activity
            connectBilling(true)
            return
        }
        Logger.debug("GpBillingManager:发起支付")
        val skuDetails = findSkuDetails(model.product_id)
        // Without cached details the store flow cannot be built, so the payment fails at once and
        // an error toast is shown.
        if (skuDetails == null) {
            sendResult(
                model.order.toString(),
                model.product_id.toString(),
                PaymentStatus.FAIL, -10000, "没有获取到缓存的sku信息"
            )
            clearPendingPayment()
            ToastUtil.show(GlobalContext.getString(R.string.recharge_dialog_gp_3))
            Logger.debug("GpBillingManager:没有获取到缓存的sku信息，不进行下一步")
            return
        }
        // paying is set only after every check has passed, so an early return never leaves a
        // payment marked as in flight.
        paying = true
        paymentModel = model
        Logger.debug("GpBillingManager:成功获取sku信息，发起支付")
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // The launch result is only logged; the outcome arrives through onPurchasesUpdated.
        val resCode = mBillingClient.launchBillingFlow(activity, flowParams)
        Logger.debug("GpBillingManager:调起GP商店支付页面，responseCode = ${resCode.responseCode}")
    }

    /**
     * 查询用户已购买列表并开启流程
     */
    fun queryPurchases() {
        if (!isReady) {
            return
        }
        Logger.debug("GpBillingManager:开始查询交易缓存")
        // Synchronous call that returns its result directly, for INAPP purchases only.
        val purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP)// 只用查这一项
        if (purchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val purchaseList = purchasesResult.purchasesList
            if (purchaseList != null) {
                Logger.debug("GpBillingManager:查询到的交易数量：" + purchaseList.size)
                val tokenList = ArrayList<String>()
                purchaseList.forEach {
                    Logger.debug("GpBillingManager:交易的商品sku=${it.sku}")
                    tokenList.add(it.purchaseToken)
                    // Only PURCHASED items are consumed; items in any other state are listed but
                    // left for a later query.
                    if (it.purchaseState != Purchase.PurchaseState.PURCHASED) {
                        return@forEach
                    }
                    consumePurchase(it)
                }
                // Every token returned is removed from purchaseCache after the loop, whether its
                // purchase was consumed or not.
                purchaseCache.removeAll(tokenList)
            }
        }
    }

    /**
     * 清除待支付信息
     */
    private fun clearPendingPayment() {
        // pendingCharge and fastCharge are left unchanged; callers that drop a queued payment
        // clear pendingCharge themselves.
        paying = false
        paymentModel = null
        from = FromType.TYPE_UNKNOWN.from
        activity = null
    }

    /**
     * 发送支付结果
     * @param order 订单号
     * @param payState 支付状态
     * @param rspCode 支付返回的code
     * @param msg 额外消息
     */
    private fun sendResult(order: String, productId: String, payState: Int, rspCode: Int, msg: String) {
        // SUCC maps to "success", CANCEL to "cancel" and any other value to "fail".
        var paymentStatus = "fail"
        when (payState) {
            PaymentStatus.SUCC -> {
                paymentStatus = "success"
            }
            PaymentStatus.CANCEL -> {
                paymentStatus = "cancel"
            }
            else -> paymentStatus = "fail"
        }
        // fastCharge picks RechargePageResult for fast charge and WalletRechargeResult otherwise;
        // both carry the current from, which holds the unknown value once clearPendingPayment has
        // run.
        if (fastCharge) {
            RechargePageResult(productId, order, rspCode, msg, paymentStatus, from).send()
        } else {
            WalletRechargeResult(productId, order, rspCode, msg, paymentStatus, from).send()
        }
    }

    /**
     * cost is parsed with toFloat, so "12.5" is tracked as 12.5; tracking is skipped when the sku
     * has no cached details.
     */
    private fun trackAdjustCharge(purchase: Purchase, orderId: String, cost: String) {
        // 1: 价格对应的钱	字符串
        val price = cost.toFloat()

        // 2: 商品 sku
        val productId = purchase.sku

        // 3: 货币代码
        if (findSkuDetails(productId) == null) return
        val currencyCode = "HKD"

         // Exceptions from the tracker are caught and ignored, so tracking cannot change the
         // purchase result.
         try {
            AdjustTracker.trackAdjustEventWithMoney(AdjustTracker.CHARGE_SUC, price.toDouble(), currencyCode)
        } catch (e: Exception) {
        }
    }

    /**
     * 支付结果
     */
    private object PaymentStatus {
        /**
         * Internal status codes passed to sendResult, not store response codes.
         */
        const val SUCC = 1// 成功
        const val FAIL = 2// 失败
        const val CANCEL = 3// 取消
    }

    /**
     * Lazy, synchronized singleton; with the constructor private, instance is the only way to get
     * one, and the first access opens the connection.
     */
    companion object {
        /**
         * 单例
         */
        val instance: GpBillingManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GpBillingManager() }
    }

    /**
     * Values of from for the entry page; the only one defined is the unknown value "-1", which
     * clearPendingPayment uses as the reset value.
     */
    enum class FromType constructor(val from: String) {
        TYPE_UNKNOWN("-1")
    }
}
