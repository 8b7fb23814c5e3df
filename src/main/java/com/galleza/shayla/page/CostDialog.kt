/*
 * Shows a dialog that confirms buying a VIP tier at a given price and month count, with a close
 * button and a purchase button. Both buttons use raw touch listeners that dim the view on press.
 * They act only on a release that was not dragged outside the view's bounds, and they run that
 * work in main-dispatcher coroutines bound to the view through ViewJobBinder. The purchase button
 * sends a buy request through RetrofitManager, and the response picks one of three outcomes. Each
 * outcome reports a VipPayClick carrying the month and from values.
 */
package com.galleza.shayla.page

import android.content.Context
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.ActionCallback
import app.base.lib.module.service.api.RechargeService
import app.login.UserManager
import app.media.ViewJobBinder
import app.recharge.RechargeBase
import i.i.c.h3.tips.EmptyTips
import i.i.c.h3.vipapi.VipApi
import com.galleza.shayla.R
import com.galleza.shayla.VipPayClick
import com.galleza.shayla.VipPopupClick
import com.galleza.shayla.page.req.BuyVipParam
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.base.ui.dialog.CommonDialog
import com.quavatro.ingkee.common.plugin.model.BaseModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * costMoney and month fill the price text and vipId goes into the request. month and from are also
 * sent with every VipPayClick, and onPay runs only after a successful purchase, just before
 * dismiss.
 */
class CostDialog(context: Context, val vipId: Int,
                 private val costMoney: Int, val month: Int,
                 val onPay: () -> Unit, val from: String): CommonDialog(context) {
    init {
        setContentView(R.layout.dialog_cost)
        findViewById<TextView>(R.id.cost_txt)!!
            .let {
                // The string resource takes costMoney first and month second, so costMoney 30 and
                // month 3 format as its two arguments 30 and 3.
                val money = context.resources.getString(R.string.vip_total_money, costMoney, month)
                it.text = money
            }
        findViewById<ImageView>(R.id.close_cost)!!
            .let { view ->
                try {
                    // prepare runs on the view once, before the listener below binds any job to
                    // it.
                    ViewJobBinder.prepare(view)
                    // The listener captures pressLeft, so it lasts across the events of one
                    // gesture. It is reset on each DOWN and set when a MOVE leaves the bounds,
                    // which makes the following UP do nothing.
                    var pressLeft = false
                    // Dims the button while pressed; the release closes the dialog.
                    view.setOnTouchListener { v, event ->
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                // Returning false for a DOWN rejected by ClickGuard means this
                                // listener does not consume the gesture, so the button neither
                                // dims nor closes.
                                if (ClickGuard.isFastClick(v)) {
                                    return@setOnTouchListener false
                                }
                                pressLeft = false
                                // The dimming is launched as a job and bound to v rather than set
                                // directly.
                                val job = GlobalScope.launch(Dispatchers.Main) {
                                    view.alpha = 0.5f
                                }
                                ViewJobBinder.bind(job, v)
                                true
                            }
                            MotionEvent.ACTION_UP -> {
                                // A release after the finger left the view is ignored; alpha was
                                // already restored in the MOVE branch.
                                if (pressLeft) return@setOnTouchListener false
                                val job = GlobalScope.launch(Dispatchers.Main) {
                                    view.alpha = 1.0f
                                    VipPopupClick("0").send()
                                    dismiss()
                                }
                                ViewJobBinder.bind(job, v)
                                true
                            }
                            MotionEvent.ACTION_CANCEL -> {
                                // A cancelled gesture restores full opacity and performs no
                                // action.
                                view.alpha = 1.0f
                                false
                            }
                            MotionEvent.ACTION_MOVE -> {
                                // Event coordinates are relative to the view, so for a view 200
                                // wide, x = 210 or x = -5 counts as leaving it, while x = 200 does
                                // not.
                                if (event.x < 0f
                                    || event.x > v.width
                                    || event.y < 0f
                                    || event.y > v.height) {
                                    pressLeft = true
                                    view.alpha = 1.0f
                                    return@setOnTouchListener false
                                }
                                true
                            }
                            else -> {
                                true
                            }
                        }
                    }
                } catch (ignore: Exception) {

                }
            }
        // Same press handling as the close button, but the release reports "1" and calls purchase
        // instead of dismissing.
        findViewById<TextView>(R.id.purchase_vip)!!
            .let { view ->
                try {
                    ViewJobBinder.prepare(view)
                    var pressLeft = false
                    // Dims the button while pressed; the release starts the purchase.
                    view.setOnTouchListener { v, event ->
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                if (ClickGuard.isFastClick(v)) {
                                    return@setOnTouchListener false
                                }
                                pressLeft = false
                                val job = GlobalScope.launch(Dispatchers.Main) {
                                    view.alpha = 0.5f
                                }
                                ViewJobBinder.bind(job, v)
                                true
                            }
                            MotionEvent.ACTION_UP -> {
                                if (pressLeft) return@setOnTouchListener false
                                val job = GlobalScope.launch(Dispatchers.Main) {
                                    view.alpha = 1.0f
                                    VipPopupClick("1").send()
                                    purchase()
                                }
                                ViewJobBinder.bind(job, v)
                                true
                            }
                            MotionEvent.ACTION_CANCEL -> {
                                view.alpha = 1.0f
                                false
                            }
                            MotionEvent.ACTION_MOVE -> {
                                if (event.x < 0f
                                        || event.x > v.width
                                        || event.y < 0f
                                        || event.y > v.height) {
                                    pressLeft = true
                                    view.alpha = 1.0f
                                    return@setOnTouchListener false
                                }
                                true
                            }
                            else -> {
                                true
                            }
                        }
                    }
                } catch (ignore: Exception) {
                }
            }
        // Touches outside the dialog do not dismiss it; the close button and a successful purchase
        // call dismiss.
        setCanceledOnTouchOutside(false)
    }

    /**
     * Builds BuyVipParam from the current user's uid and vipId. The success path, error code 13018
     * and every other failure are handled separately below.
     */
    private fun purchase() {
        RetrofitManager.request<VipApi, BaseModel>(api = VipApi::class.java,
            call = { api ->
                val param = BuyVipParam(UserManager.ins().uid, vipId)
                api.buyVip(param)
            },
            onSuccess = { model ->
                if (model.isSuccess) {
                    // On success the order is: report, toast, post the event, then onPay, then
                    // dismiss.
                    VipPayClick(month.toString(), "success", from).send()
                    ToastUtil.show(ResourceUtil.getString(R.string.vip_social_buy_success))
                    // The RechargeBase event is posted on the default EventBus for any subscriber
                    // elsewhere in the app.
                    de.greenrobot.event.EventBus.getDefault().post(RechargeBase())
                    onPay()
                    dismiss()
                } else if (model.dm_error == 13018) {
                    // Balance too low: open the recharge flow.
                    VipPayClick(month.toString(), "fail", from).send()
                    // The recharge service is opened with the dialog's context and fixed
                    // arguments. Its callback is empty, so this dialog stays open and nothing
                    // further happens here after the recharge flow.
                    ServiceLocator
                        .getService(RechargeService::class.java)
                        .show(context, "uc", "no_money", 0, "vip", EmptyTips(), object :
                            ActionCallback {
                            override fun onResult() {

                            }
                        })
                    ToastUtil.show(ResourceUtil.getString(R.string.recharge))
                } else {
                    // A non-success model with any other error code gets the same report and toast
                    // as a request that fails in onError, and the dialog stays open in both cases.
                    VipPayClick(month.toString(), "fail", from).send()
                    ToastUtil.show(ResourceUtil.getString(R.string.vip_purchase_fail))
                }
            },
            onError = {
                VipPayClick(month.toString(), "fail", from).send()
                ToastUtil.show(ResourceUtil.getString(R.string.vip_purchase_fail))
            })

    }
}
