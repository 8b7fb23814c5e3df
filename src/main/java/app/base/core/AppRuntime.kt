package app.base.core

import app.sdk.base.config.host.HostConfig

/**
 * The API host the app is talking to now; read again after the host list changes.
 */
object AppRuntime {

    @Volatile
    private var host: String? = null

    @JvmStatic
    fun current(): String = host ?: refresh()

    @JvmStatic
    fun refresh(): String = HostConfig.getHost("App_HOST").also { host = it }
}
