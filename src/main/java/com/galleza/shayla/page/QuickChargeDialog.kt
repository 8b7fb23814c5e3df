/*
 * Bottom-sheet dialog that starts a Google Play purchase for a chosen payment tier. A pay click is
 * tracked, then startPayment asks the server to create the order. PaymentResultFilter reports and
 * drops failed responses, so onNext only receives successful ones and passes their data to the
 * billing manager with the current activity.
 */
package com.galleza.shayla.page

import android.app.Activity
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.googleplay.GpBillingManager
import com.galleza.shayla.googleplay.model.PaymentCreateModel
import com.galleza.shayla.page.req.PaymentImpl
import com.galleza.shayla.page.req.PaymentInfo
import com.quavatro.ingkee.common.widget.dialog.IkSafeShowBottomSheetDialog
import com.quavatro.ingkee.mechanism.track.Trackers
import com.quavatro.ingkee.mechanism.track.codegen.TrackPayRechargeClick
import rx.Subscriber
import base.network.http.response.HttpResult

class QuickChargeDialog protected constructor() : IkSafeShowBottomSheetDialog(null) {

    /**
     * Must be initialized before a successful response reaches onNext, because reading an unset
     * lateinit throws.
     */
    private lateinit var billingManager: GpBillingManager
    /**
     * The touch actions and the selection recorder read this, so it must be set before they run.
     */
    lateinit var source: String
    var selectedInfo: PaymentInfo? = null


    /**
     * A null paymentInfo does nothing: no tracking event is sent and no order is created.
     */
    fun onPayClicked(paymentInfo: PaymentInfo?, source: String) {
        paymentInfo?.let { info ->
            //统计次数
            val trackPayRechargeClick = TrackPayRechargeClick()
            trackPayRechargeClick.product_id = info.product_id
            trackPayRechargeClick.type = source
            trackPayRechargeClick.channel = "google"
            Trackers.sendTrackData(trackPayRechargeClick)

            startPayment(info, source, "googlepay", "0")
        }
    }


    fun startPayment(paymentInfo: PaymentInfo, source: String, paymentManner: String, spId: String) {
        // spId must be numeric text because toInt throws otherwise; onPayClicked always passes
        // "0".
        PaymentImpl.createPayment(paymentInfo.id, paymentManner, spId.toInt())
            .filter(PaymentResultFilter(paymentInfo, source))
            .subscribe(object : Subscriber<HttpResult<PaymentCreateModel>>() {
                override fun onNext(t: HttpResult<PaymentCreateModel>?) {
                    t?.let {
                        val data = it.data
                        if (data != null) {
                            val activity: Activity? = AppStateComponent.currentActivity
                            // With no current activity the created order is not launched, and
                            // nothing is reported.
                            if (activity != null) {
                                billingManager.startPayment(activity, data, source, true)
                            }
                        }
                    }
                }

                override fun onCompleted() {

                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                }
            })
    }
}
