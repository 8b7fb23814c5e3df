/*
 * Accepts an incoming one-to-one video call on click. On the main thread it calls hangUp on the
 * activity's model, builds a loading dialog, records an agree click and sends an accept response
 * through CallingApi. The result callback closes the dialog and, if the request succeeded,
 * branches on the returned success code: 0 marks the call connected, 5 opens the recharge prompt,
 * and anything else shows a failure toast.
 */
package com.galleza.shayla

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.calling.CallingApi
import i.i.c.f2.like.LikePriceStore
import app.main.core.recharge.model.RechargeOptions
import app.media.bindTo
import com.galleza.shayla.dialog.ShaylaLoadingDialog
import com.galleza.shayla.link.model.CallingRespCode
import com.galleza.shayla.recommend.RecommendVideoConnectResult
import com.galleza.shayla.track.ImVideoReceiveClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.ActionCallback
import app.base.lib.module.service.api.RechargeService

class LinkAcceptClickListener(val activity: IMVideoLinkOne2OneActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            activity.model.hangUp()
            val loading = ShaylaLoadingDialog.Builder(activity).build()
            ImVideoReceiveClick("agree").send()
            // The response code is the enum's ordinal, so reordering the CallingRespCode entries
            // changes the value sent.
            observeResult(CallingApi.respondCall(CallingRespCode.ACCEPT.ordinal, 1)) {
                loading.dismiss()
                // The dialog is dismissed before this check, so it also closes when the request
                // itself fails.
                if (!it.isSuccess) return@observeResult
                val bean = it.data
                // 0: connected, 5: not enough coins
                when (bean?.success) {
                    0 -> {
                        RecommendVideoConnectResult("success", "","").send()
                        activity.findViewById<TextView>(R.id.tv_answer).setVisibility(View.GONE)
                        // removeCallbacks only cancels the pending task if getHangupTaskOf returns
                        // the same Runnable instance that was posted to this view.
                        activity.findViewById<ImageView>(R.id.link_hangup).removeCallbacks(activity.getHangupTaskOf())
                        activity.findViewById<TextView>(R.id.im_wait_tips).setText(ResourceUtil.getString(R.string.im_call_connect_tips))
                    }
                    5 -> {
                        RecommendVideoConnectResult("fail", "5","no_coin").send()
                        ToastUtil.show(ResourceUtil.getString(R.string.m_user_no_money))
                        ServiceLocator.get(RechargeService::class.java).showNoMoney(activity, "recommend", "no_money", LikePriceStore.getSuperLikePrice().toInt(), "call", RechargeOptions(), object : ActionCallback {
                            override fun onAction() = Unit
                        })
                    }
                    else -> {
                        // A null bean also lands here. With no data, the toast shows the busy
                        // string and tracking records "null" as the code with an empty message.
                        val msg = bean?.failMsg ?: ResourceUtil.getString(R.string.live_link_user_busy)
                        ToastUtil.show(msg)
                        RecommendVideoConnectResult("fail", "${bean?.success}",bean?.failMsg?:"").send()
                    }
                }
            }
        }.bindTo(v)
    }
}
