package app

import android.app.Application
import app.atom.AtomManager
import app.main.common.network.CommonParamsInterceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Settings of the shared client used by the in-house request layer: timeouts and the common
 * request parameters.
 */
object HttpConfigurator {

    private const val TIMEOUT_SECONDS = 15L

    @JvmStatic
    fun configure(application: Application, builder: OkHttpClient.Builder) {
        builder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(CommonParamsInterceptor { AtomManager.getInstance().buildParamMap() })
    }
}
