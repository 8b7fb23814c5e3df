/*
 * Receives WeChat's answer in an activity with no content. Each launching intent, first or reused,
 * goes to the WeChat API, which calls back onResp, and the activity then finishes.
 */
package com.galleza.shayla.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galleza.shayla.user.charge.UserChargeModel
import com.quavatro.ingkee.mechanism.thirdpart.weixin.WXAccount
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** Where WeChat answers a payment or a signing: the answer goes to the charge that started it. */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        WXAPIFactory.createWXAPI(this, WXAccount.getAppId()).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    /**
     * The error code and error text go to UserChargeModel unchanged; requests from WeChat are
     * ignored.
     */
    override fun onResp(resp: BaseResp) = UserChargeModel.onWeChatResult(resp.errCode, resp.errStr)
}
