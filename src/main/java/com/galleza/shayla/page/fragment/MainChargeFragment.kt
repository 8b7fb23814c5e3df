/*
 * Shows the wallet recharge screen, with the gold balance, a VIP banner and a list of purchasable
 * products. Setup in initViews loads the banner, attaches an empty product list to the adapter,
 * and then fetches the channel "0" product list. That list both replaces the shared paymentInfos
 * contents and feeds a product-details query to the billing manager. A buy tap sends tracking,
 * creates a server order, and passes a successful order to GpBillingManager. Any RechargeBase
 * event on the EventBus re-reads the wallet balance.
 */
package com.galleza.shayla.page.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.WalletRechargeClick
import com.galleza.shayla.financial.WalletUtils
import com.galleza.shayla.googleplay.GpBillingManager
import com.galleza.shayla.googleplay.model.PaymentCreateModel
import com.galleza.shayla.page.MemberSubscriptionDialog
import com.galleza.shayla.page.adapter.ChargeInfoAdapter
import com.galleza.shayla.page.banner.VipBannerModel
import com.galleza.shayla.page.banner.VipBannerView
import com.galleza.shayla.page.req.PaymentImpl
import com.galleza.shayla.page.req.PaymentInfo
import com.galleza.shayla.page.req.PaymentInfoListModel
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackPayRechargeClick
import com.quavatro.ingkee.mechanism.track.codegen.TrackRechargeResultAction
import de.greenrobot.event.EventBus
import app.recharge.RechargeBase
import i.i.c.h3.vipapi.VipApi
import app.util.ResourceUtil
import lib.common.core.utils.ui.screen.ScreenUtils
import app.toast.ToastUtil
import app.log.Logger
import base.network.http.response.HttpResult
import rx.Subscriber

class MainChargeFragment : ChargeBaseFragment() {
    private val billingManager: GpBillingManager = GpBillingManager.instance
    /**
     * Kept as the adapter's backing list: updatePayments clears and refills it in place, then
     * hands it to the adapter again.
     */
    private val paymentInfos = ArrayList<PaymentInfo>()
    private var adapter: ChargeInfoAdapter? = null

    override fun getLayoutResId(): Int = R.layout.activity_wallet_pay

    /**
     * Read from the "from" argument and reported with every buy click, defaulting to empty when
     * the argument is missing.
     */
    private var sourceFrom = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so events reach this fragment only between
        // onCreate and onDestroy.
        EventBus.getDefault().register(this)
        sourceFrom = arguments?.getString("from") ?: ""
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("SetTextI18n")
    fun onEventMainThread(rechargeBase: RechargeBase) {
        WalletUtils.getWalletData {
            view?.findViewById<TextView>(R.id.diamond_count_wallet)?.text = "${it.gold}"
        }
    }

    /**
     * Fills the banner only when the response carries a non-null vip_banner_list; failures are
     * ignored by the empty error lambda.
     */
    fun reqBanner() = request<VipApi, VipBannerModel>({ getBanner() }, { vipBannerModel: VipBannerModel ->
        val list = vipBannerModel.data?.vip_banner_list
        if (list != null) banner.setData(list)
    }, {})

    private lateinit var banner: VipBannerView

    override fun initViews() {
        banner = rootView.findViewById(R.id.vip_rights_banner)
        // Runs after banner is assigned on the line above, because the success callback writes to
        // the lateinit banner.
        reqBanner()
        val context = context ?: return
        view?.findViewById<RecyclerView>(R.id.rv_charge_gp)?.layoutManager =
            LinearLayoutManager(context)
        adapter = ChargeInfoAdapter(context).apply {
            setPaySelectListener(object : ChargeInfoAdapter.PaySelectListener {
                override fun onBuyClick(paymentInfo: PaymentInfo) {
                    WalletRechargeClick("${paymentInfo?.gold ?: 0}", sourceFrom).send()
                    onPaymentClicked(paymentInfo, "")
                }

                override fun onDescClick(productId: String) {

                }
            })
        }
        // Starts the adapter on the still-empty list with the first-charge flag off, until
        // loadPaymentInfos fills it.
        adapter?.updateItems(paymentInfos, false)
        view?.findViewById<RecyclerView>(R.id.rv_charge_gp)?.adapter = adapter
        // addItemDecoration for spacing
        view?.findViewById<RecyclerView>(R.id.rv_charge_gp)?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item except the first gets a 10 dp top gap; with three items, rows 1 and 2
                // are offset and row 0 sits flush.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.set(0, ScreenUtils.dpToPx(this@MainChargeFragment.context, 10f), 0, 0)
                }
            }
            
        })

        // Also shows the loading state, which the product-list subscriber hides when it completes.
        refreshWalletGold()

        banner.setOnItemClick {
            MemberSubscriptionDialog(
                requireContext(), from = "wallet"
            ).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only channel "0" (Google, per the inline note) updates the list; an empty or null channel or
     * any other value leaves it unchanged.
     */
    private fun updatePayments(paymentInfoListModel: PaymentInfoListModel, channel: String?) {
        if (TextUtils.isEmpty(channel)) return
        when (channel) {//平台，0：google
            "0" -> {
                // If the adapter is null, the list is left untouched and only a debug line is
                // logged.
                adapter?.let {
                    paymentInfos.clear()
                    paymentInfos.addAll(paymentInfoListModel.payments)
                    it.updateItems(paymentInfos, paymentInfoListModel.is_first_charge)
                } ?: Logger.debug("notifyDataChanged-->mPaymentInfos 或者 chargeInfosAdapter==null")
            }
        }
    }

    /**
     * A null paymentInfo does nothing; otherwise the click is tracked and the order flow runs with
     * the googlepay manner on channel "0".
     */
    private fun onPaymentClicked(paymentInfo: PaymentInfo?, from: String) {
        paymentInfo?.let {
            Trackers.sendTrackData(TrackPayRechargeClick().apply {
                product_id = it.product_id
                type = from
                channel = "google"
            })
            createOrderAndPurchase(it, from, "googlepay", "0")
        }
    }

    private fun createOrderAndPurchase(
        paymentInfo: PaymentInfo,
        from: String,
        manner: String,
        channel: String
    ) {
        // Loading is hidden either when the filter rejects the response or when the subscription
        // completes.
        showLoading()
        // The channel string is parsed to an int, so "0" becomes 0 in the create-payment request.
        PaymentImpl.createPayment(paymentInfo.id, manner, channel.toInt()).filter { result: HttpResult<PaymentCreateModel> ->
            val model = result.data
            // A response passes only when it succeeded, has data and has dm_error 0; anything else
            // ends here and never reaches onNext.
            if (result.success && model != null && model.dm_error == 0) {
                true
            } else {
                val code = result.code
                val message = result.errorMessage
                // Code 2008 shows the server's own message, while every other failure shows a
                // generic error string.
                if (code == 2008) ToastUtil.show(message)
                else ToastUtil.show(ResourceUtil.getString(R.string.str_error_msg))
                hideLoading()
                Trackers.sendTrackData(TrackRechargeResultAction().apply {
                    product_id = paymentInfo.product_id
                    // Failed order creation is tracked with result "2" and the server code and
                    // message.
                    this.result = "2"
                    err_code = "" + code
                    err_info = message
                    this.channel = "google"
                })
                false
            }
        }.subscribe(object : Subscriber<HttpResult<PaymentCreateModel>>() {
            override fun onNext(result: HttpResult<PaymentCreateModel>?) {
                val model = result?.data
                model?.let {
                    // Billing starts only with a non-null order model, and it receives the click's
                    // from value.
                    billingManager.startPayment(activity, it, from, false)
                }
            }

            override fun onCompleted() {
                hideLoading()
            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
            }

        })
    }

    private fun refreshWalletGold() {
        showLoading()
        // The product list and the wallet balance are requested separately, so either may arrive
        // first.
        loadPaymentInfos("0")
        WalletUtils.getWalletData {
            view?.findViewById<TextView>(R.id.diamond_count_wallet)?.text =
                "${it.gold}"
        }
    }

    //拉取商品列表
    private fun loadPaymentInfos(channel: String) {
        // Responses that are null, unsuccessful or missing data show a toast and are dropped by
        // the filter.
        PaymentImpl.fetchPaymentInfoList(channel).filter { result: HttpResult<PaymentInfoListModel>? ->
            if (result != null && result.success && result.data != null) {
                true
            } else {
                ToastUtil.show(ResourceUtil.getString(2131821035))
                false
            }
        }
            .subscribe(object : Subscriber<HttpResult<PaymentInfoListModel>>() {
                override fun onNext(result: HttpResult<PaymentInfoListModel>?) {
                    val listModel = result?.data
                    listModel?.let {
                        // Billing details are requested before the visible list is updated, and
                        // both use the same response and channel.
                        queryProductDetails(it, channel)
                        updatePayments(it, channel)
                    }
                }

                override fun onCompleted() {
                    hideLoading()
                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                }

            })
    }

    //拉取google服务器商品，IAP
    private fun queryProductDetails(
        model: PaymentInfoListModel,
        channel: String
    ) {
        val productIds = ArrayList<String>()
        for (p in model.payments) {
            // Blank product ids are skipped, so payments with ids "a", "" and "b" yield ["a",
            // "b"].
            if (!TextUtils.isEmpty(p.product_id)) productIds.add(p.product_id)
        }
        // No query is made when no ids remain; of the handled channels, only "0" sends the ids to
        // querySkuDetails.
        if (productIds.size > 0) {
            if (TextUtils.isEmpty(channel)) return
            when (channel) {
                "0" ->  //google
                    billingManager.querySkuDetails(productIds)
                "8" ->
                {

                }
                else -> {
                }
            }
        }
    }
}
