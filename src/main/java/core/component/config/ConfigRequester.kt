package core.component.config

import android.os.Handler
import android.os.Looper
import app.calling.ApiAppConfigService
import com.cynorex.network.RetrofitManager

/**
 * Asks the server again, after the given delay in seconds, for every config entry the app holds;
 * an answer replaces the stored entry.
 */
object ConfigRequester {

    private val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun request(delaySeconds: Int) {
        handler.postDelayed({
            ConfigManager.getInstance().keys().forEach { key -> request(key) }
        }, delaySeconds * 1000L)
    }

    private fun request(key: String) {
        RetrofitManager.request(
            api = ApiAppConfigService::class.java,
            call = { getRawAppConfig(key) },
            onSuccess = { result -> result.data?.let { ConfigManager.getInstance().save(key, it) } }
        )
    }
}
