package app.main.core.push.center.token

import lib.sdk.core.module.http.CacheType
import app.log.Logger
import base.kit.common.module.http.HttpWorkerWrapper
import base.network.http.response.HttpResult
import com.galleza.shayla.business.push.notify.NotifyPushCenter
import com.galleza.shayla.business.push.register.Meta
import com.galleza.shayla.business.push.register.RegisterPushParams
import com.galleza.shayla.logMessage
import com.quavatro.ingkee.common.plugin.model.BaseModel

/** Registers the push token of this device with the server, for the signed-in user. */
object PushTokenReporter {

    @JvmStatic
    fun report(token: String) {
        if (token.isBlank()) return
        val param = RegisterPushParams().apply {
            meta.add(Meta(NotifyPushCenter.NotifyPushChannel.Fcm.ordinal, token))
        }
        HttpWorkerWrapper.post(param, HttpResult(BaseModel::class.java), null, CacheType.NO_CACHE)
            .subscribe({ Logger.d(logMessage("push token registered: ${it.isSuccess}")) },
                { Logger.d(logMessage("push token register failed: $it")) })
    }
}
