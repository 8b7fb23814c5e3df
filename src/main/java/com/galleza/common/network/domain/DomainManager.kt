package com.galleza.common.network.domain

import java.util.concurrent.ConcurrentHashMap

/**
 * Hands out the base URL of each host key (App_HOST, Upload_HOST, Pay_HOST, ...). The domains come
 * from configuration: the system property or environment variable `shayla.host.<KEY>` for one key,
 * and `shayla.server` (env `SHAYLA_SERVER`) for every key without its own entry.
 */
class DomainManager private constructor() {
    private val domains = ConcurrentHashMap<String, String>()
    @Volatile
    private var refreshing = false
    @Volatile
    private var prepareCallback: DomainPreparedCallback? = null

    fun domainAvailable(): Boolean = domains.isNotEmpty() || defaultDomain() != null

    fun getDomain(key: String): String? = domains[key] ?: setting("shayla.host.$key") ?: defaultDomain()

    fun setDomain(key: String, url: String) {
        domains[key] = url.trimEnd('/')
    }

    fun setPrepareCallback(callback: DomainPreparedCallback?) {
        prepareCallback = callback
    }

    fun startRefreshDomain() {
        refreshing = true
        val available = domainAvailable()
        refreshing = false
        prepareCallback?.onPrepared(available, false)
    }

    fun stopRefreshDomain() {
        refreshing = false
    }

    private fun defaultDomain(): String? = setting("shayla.server")

    private fun setting(name: String): String? =
            (System.getProperty(name) ?: System.getenv(name.uppercase().replace('.', '_')))
                    ?.takeIf { it.isNotBlank() }?.trimEnd('/')

    companion object {
        private val INSTANCE = DomainManager()

        @JvmStatic
        fun getInstance(): DomainManager = INSTANCE
    }
}
