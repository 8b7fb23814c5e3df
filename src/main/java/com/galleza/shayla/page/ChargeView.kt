/*
 * A recharge panel that lists payment tiers in a three-column grid, shows the wallet gold balance
 * and starts a Google Play purchase for the chosen tier. Loading runs through loadPaymentList,
 * where PaymentListFilter drops failed responses and onNext fills the adapter and preselects the
 * first tier. Picking a tier in the adapter replaces selectedPayment. Releasing the button calls
 * trackRechargeClick, then reqCreateOrder. CreateOrderResultFilter passes only a successfully
 * created order to GpBillingManager.startPayment, whose callback notifies listener. Call
 * setChargeInfo before the user taps, since chargeFrom is read when tracking events are sent and a
 * purchase starts.
 */
package com.galleza.shayla.page

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.RechargePageClick
import com.galleza.shayla.RechargePageResult
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.bean.WalletDataBean
import com.galleza.shayla.financial.WalletUtils
import com.galleza.shayla.googleplay.GpBillingManager
import com.galleza.shayla.googleplay.model.PaymentCreateModel
import com.galleza.shayla.page.req.PaymentImpl
import com.galleza.shayla.page.req.PaymentInfo
import com.galleza.shayla.page.req.PaymentInfoListModel
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackPayRechargeClick
import com.quavatro.ingkee.mechanism.track.codegen.TrackRechargeResultAction
import app.media.bindAutoRelease
import app.media.prepare
import app.recharge.DiamondAdapter
import app.device.isRtl
import app.base.lib.module.service.api.ActionCallback
import base.network.http.response.HttpResult
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import lib.common.core.utils.ui.screen.ScreenUtils
import app.toast.ToastUtil
import kotlinx.android.synthetic.main.charge_view_layout.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Subscriber
import rx.functions.Func1

/**
 * The AttributeSet parameter is non-null, so the view has to be built with attributes, for example
 * by layout inflation; def defaults to 0.
 */
class ChargeView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet,
        def: Int = 0
) : LinearLayout(context, attributeSet, def) {

    private val billingManager: GpBillingManager = GpBillingManager.instance

    private var adapter: DiamondAdapter? = null

    /**
     * Source label sent with tier-click events, tracking events and startPayment; it stays empty
     * until setChargeInfo is called.
     */
    private var chargeFrom: String = ""

    /**
     * Set by the adapter's click callback and by the first item of a loaded list; while it is
     * null, releasing the button only shows a toast.
     */
    private var selectedPayment: PaymentInfo? = null

    /**
     * Only onSuccess is invoked, from the startPayment completion callback.
     */
    var listener: ActionCallback? = null

    init {
        View.inflate(context, R.layout.charge_view_layout, this)
        initView()
    }

    private fun initView() {
        val renewButton = findViewById<TextView>(R.id.btn_renew)
        try {
            prepare(renewButton)
            // Set once the finger leaves the button during a move and cleared on the next down, so
            // a release outside the button submits nothing.
            var pressLeft = false
            // Dims the button while pressed and submits the selected tier on release
            renewButton.setOnTouchListener { v, event ->
                    when(event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Returning false for ACTION_DOWN leaves the gesture unconsumed, so
                            // Android delivers none of its later events to this listener.
                            if (ClickGuard.isFastClick(v))
                                return@setOnTouchListener false
                            pressLeft = false
                            GlobalScope.launch(Dispatchers.Main) {
                                renewButton.alpha = 0.5f
                            }.bindAutoRelease(v)
                        }
                        MotionEvent.ACTION_UP -> {
                            if (pressLeft) return@setOnTouchListener false
                            GlobalScope.launch(Dispatchers.Main) {
                                renewButton.alpha = 1f
                                selectedPayment?.also {
                                    trackRechargeClick(it, chargeFrom)
                                }?: ToastUtil.show("尚未选中充值档位")
                            }.bindAutoRelease(v)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Coordinates are local to the view, so with a width of 300 an x of
                            // 320 or -5 counts as leaving the button.
                            if (event.x < 0 || event.x > v.width
                                    || event.y < 0 || event.y > v.height
                            ) {
                                pressLeft = true
                                renewButton.alpha = 1f
                                return@setOnTouchListener false
                            }
                        }
                        // A cancelled gesture restores full opacity without submitting anything.
                        MotionEvent.ACTION_CANCEL -> {
                            renewButton.alpha = 1f
                            return@setOnTouchListener false
                        }
                    }
                    // Consuming every other event keeps the button's own touch handling from
                    // running.
                    true
                }
        } catch (e: Exception) {}
        // The callback value may be null, in which case the page-click event reports 0f as the
        // price.
        adapter =  DiamondAdapter(context, 0) {
            selectedPayment = it
            RechargePageClick(it?.usd_money?: 0f, chargeFrom).send()
        }
            with(vip_gear) {
                adapter = this@ChargeView.adapter
                layoutManager = GridLayoutManager(this@ChargeView.context, 3)
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        // Each cell gets 12dp below and 10dp on its leading edge, which is the
                        // right side when isRtl is true and the left side otherwise.
                        outRect.bottom = ScreenUtils.dpToPx(this@ChargeView.context, 12f)
                        parent.getChildAdapterPosition(view)
                        if (isRtl) {
                            outRect.right = ScreenUtils.dpToPx(this@ChargeView.context, 10f)
                        } else {
                            outRect.left = ScreenUtils.dpToPx(this@ChargeView.context, 10f)
                        }
                    }
                })
            }

        // The list is requested with channel "0" as soon as the view is built.
        loadPaymentList("0")
        // Each balance update writes the gold value into diamond_value if the layout has that
        // view.
        WalletUtils.observeBalance { walletData: WalletDataBean ->
            findViewById<TextView?>(R.id.diamond_value)?.let {
                it.text = walletData.gold.toString()
            }
        }

    }

    /**
     * Only the source label is stored here.
     */
    fun setChargeInfo(from: String, chargeNum: Int) {

        this.chargeFrom = from
    }

    /**
     * Nothing happens for a null tier; otherwise a click event tagged "google" is sent before the
     * order is requested with manner "googlepay" and channel "0".
     */
    private fun trackRechargeClick(paymentInfo: PaymentInfo?, from: String) {
        if (paymentInfo != null) {
            val trackPayRechargeClick = TrackPayRechargeClick()
            trackPayRechargeClick.product_id = paymentInfo.product_id
            trackPayRechargeClick.type = from
            trackPayRechargeClick.channel = "google"
            Trackers.sendTrackData(trackPayRechargeClick)
            reqCreateOrder(paymentInfo, from, "googlepay", "0")
        }
    }

    /**
     * The channel string is parsed with toInt, so "0" becomes 0 and a non-numeric string throws
     * NumberFormatException before any request is made.
     */
    private fun reqCreateOrder(paymentInfo: PaymentInfo, from: String, manner: String, channel: String) {
        PaymentImpl.createPayment(paymentInfo.id, manner, channel.toInt())
                .filter(CreateOrderResultFilter(paymentInfo, from))
                .subscribe(object : Subscriber<HttpResult<PaymentCreateModel>?>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                    }

                    override fun onNext(result: HttpResult<PaymentCreateModel>?) {
                        // onNext only receives results that passed CreateOrderResultFilter; if
                        // data is null or no activity is current, no purchase starts and listener
                        // is not called.
                        result?.data?.let {
                            AppStateComponent.currentActivity?.let {activity ->
                                billingManager.startPayment(activity, it, from, true) {
                                    listener?.onSuccess()
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Returning true forwards the order result downstream; returning false drops it after the
     * error has been reported to the user and to tracking.
     */
    class CreateOrderResultFilter(private val paymentInfo: PaymentInfo, private val from: String) : Func1<HttpResult<PaymentCreateModel>, Boolean> {
        override fun call(result: HttpResult<PaymentCreateModel>): Boolean {
            result.let {
                val paymentCreateModel = it.data
                // An order passes only when the response succeeded, carries data and that data has
                // a dm_error of 0.
                if (it.isSuccess && paymentCreateModel != null && paymentCreateModel.dm_error == 0) {
                    return true
                }
                val errorCode = it.errorCode
                val errorMessage: String = it.errorMessage
                // Error code 2008 shows the server's own message, and every other failure shows a
                // generic localized string.
                if (errorCode == 2008) {
                    ToastUtil.show(errorMessage)
                } else {
                    ToastUtil.show(ResourceUtil.getString(R.string.charge_gp_create_order_err))
                }
                //gp记录
                val errTrackRechargeResultAction = TrackRechargeResultAction()
                errTrackRechargeResultAction.product_id = paymentInfo.product_id
                // Every rejected order is reported with result "2", the numeric error code as a
                // string and the channel "google".
                errTrackRechargeResultAction.result = "2"
                errTrackRechargeResultAction.err_code = "" + errorCode
                errTrackRechargeResultAction.err_info = errorMessage
                errTrackRechargeResultAction.channel = "google"
                Trackers.sendTrackData(errTrackRechargeResultAction)
                // A second failure event is sent with status "fail", an empty second argument and
                // the source label.
                RechargePageResult(paymentInfo.product_id, "", errorCode
                        , errorMessage, "fail", from).send()
                return false
            }
        }
    }

    private fun loadPaymentList(channel: String) {
        PaymentImpl.fetchPaymentInfoList(channel)
            .filter(PaymentListFilter)
            .subscribe(object : Subscriber<HttpResult<PaymentInfoListModel>?>() {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                }

                // With the filter in place, a result reaching here always carries data.
                override fun onNext(result: HttpResult<PaymentInfoListModel>?) {
                    result?.data?.let {
                        adapter?.replaceItems(it.payments)
                        // The first tier is preselected only for a non-empty list; for a null or
                        // empty list the previous selection is kept.
                        if ((it.payments?.size ?: 0) > 0) {
                            selectedPayment = it.payments!![0]
                        }
                    }
                }

            })
    }

    /**
     * This is a stateless singleton, so the same filter instance is reused for every list request.
     */
    object PaymentListFilter : Func1<HttpResult<PaymentInfoListModel>?, Boolean> {
        override fun call(result: HttpResult<PaymentInfoListModel>?): Boolean {
            // Null, failed or data-less responses are rejected with a toast, and onNext is then
            // never called for them.
            if (result != null && result.isSuccess && result.data != null) {
                return true
            }
            ToastUtil.show(ResourceUtil.getString(R.string.charge_get_list_err))
            return false
        }
    }

}
