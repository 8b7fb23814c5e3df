package app.startup

import android.content.Context
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.ActionCallback
import app.base.lib.module.service.api.RechargeService
import app.common.base.Supplier
import app.base.common.message.tip.bean.BaseTips
import com.galleza.shayla.R
import com.galleza.shayla.page.ChargeActivity
import com.galleza.shayla.page.ChargeView
import com.galleza.shayla.page.dialog.BoostQuickChargeDialog
import com.galleza.shayla.page.dialog.NormalQuickChargeDialog
import com.galleza.shayla.page.dialog.SuperLikeQuickChargeDialog
import i.i.c.h3.tips.SuperLikeTips

/**
 * Registers the services the app's own pages provide to the other modules.
 */
object ModuleInit {

    /**
     * A boost, a super like or another want with its tips gets its quick-charge sheet for the
     * price; without tips the user goes to the recharge page. The super-like and boost sheets take
     * the callback.
     */
    object RechargePage : RechargeService {
        override fun showRecharge(
            context: Context?,
            from: String,
            reason: String,
            price: Int,
            source: String?,
            tips: Any?,
            callback: ActionCallback?
        ) {
            context ?: return
            when {
                tips is SuperLikeTips -> SuperLikeQuickChargeDialog(context, from, price, tips.tips, tips.receiver,
                    callback ?: object : ActionCallback {
                        override fun onAction() {}
                    }).show()
                tips is BaseTips && tips.type == "boost" -> BoostQuickChargeDialog(context, from, price, tips.tips)
                    .apply { findViewById<ChargeView>(R.id.view_charge).listener = callback }.show()
                tips is BaseTips && tips.type.isNotEmpty() -> NormalQuickChargeDialog(context, from, price, tips.tips).show()
                else -> ChargeActivity.start(context, from, 0)
            }
        }
    }

    @JvmStatic
    fun init() {
        ServiceLocator.register(RechargeService::class.java, object : Supplier<RechargeService> {
            override fun get(): RechargeService = RechargePage
        })
    }
}
