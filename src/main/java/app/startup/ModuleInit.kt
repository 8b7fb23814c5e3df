package app.startup

import android.content.Context
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.ActionCallback
import app.base.lib.module.service.api.RecommendService
import app.common.base.Supplier
import com.galleza.shayla.page.ChargeActivity

/**
 * Registers the services the app's own pages provide to the other modules.
 */
object ModuleInit {

    /**
     * Sends the user to the recharge page. Nothing is bought there, so the callback is not called.
     */
    object RechargePage : RecommendService {
        override fun showRecharge(
            context: Context?,
            from: String,
            reason: String,
            price: Int,
            source: String?,
            tips: Any?,
            callback: ActionCallback?
        ) {
            context?.let { ChargeActivity.start(it, from, 0) }
        }
    }

    @JvmStatic
    fun init() {
        ServiceLocator.register(RecommendService::class.java, object : Supplier<RecommendService> {
            override fun get(): RecommendService = RechargePage
        })
    }
}
