/*
 * Answers OkHttp lookups from a per-host cache of system DNS results, each valid for ten minutes.
 * A configured URL provider supplies hosts that are resolved ahead of time on one daemon thread. A
 * lookup returns the cached addresses while they are fresh, else resolves on the caller's thread
 * and refreshes the entry.
 */
package com.quavatro.ingkee.ikdnsoptimize.core

import android.net.Uri
import okhttp3.Dns
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Keeps the addresses of the app's hosts resolved ahead of time, so requests to them skip the
 * system lookup while the cached answer is fresh.
 */
class DnsConfigHelper private constructor() : Dns {

    private class Entry(val addresses: List<InetAddress>, val resolvedAt: Long)

    private val cache = ConcurrentHashMap<String, Entry>()
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "dns-optimize").apply { isDaemon = true } }

    @Volatile
    private var urlProvider: (() -> List<String>)? = null

    fun setConfigUrlProvider(provider: () -> List<String>) {
        urlProvider = provider
        preResolve()
    }

    fun preResolve() {
        val urls = urlProvider?.invoke() ?: return
        urls.mapNotNull { Uri.parse(it).host }.filter { it.isNotEmpty() }.distinct().forEach { host ->
            executor.execute {
                // A failed pre-resolve is dropped and leaves no entry, so the first lookup of that
                // host resolves it synchronously.
                try {
                    resolve(host)
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun resolve(host: String): List<InetAddress> {
        val addresses = Dns.SYSTEM.lookup(host)
        cache[host] = Entry(addresses, System.currentTimeMillis())
        return addresses
    }

    override fun lookup(hostname: String): List<InetAddress> {
        val entry = cache[hostname]
        // The age must be strictly under TTL_MILLIS (600000 ms): an entry 599999 ms old is reused,
        // and one 600000 ms old is resolved again.
        if (entry != null && System.currentTimeMillis() - entry.resolvedAt < TTL_MILLIS) {
            return entry.addresses
        }
        return resolve(hostname)
    }

    companion object {
        private const val TTL_MILLIS = 10 * 60 * 1000L

        private val instance = DnsConfigHelper()

        @JvmStatic
        fun getInstance(): DnsConfigHelper = instance
    }
}
