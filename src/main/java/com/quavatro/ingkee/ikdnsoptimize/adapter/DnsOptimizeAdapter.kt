/*
 * Builds an OkHttp client whose DNS lookups go through the shared DnsConfigHelper. One overload
 * hands the built client to a listener before returning it. The other first gives the helper a URL
 * provider.
 */
package com.quavatro.ingkee.ikdnsoptimize.adapter

import android.app.Application
import com.quavatro.ingkee.ikdnsoptimize.core.DnsConfigHelper
import okhttp3.OkHttpClient

object DnsOptimizeAdapter {

    fun interface ClientListener {
        fun onClientBuilt(client: OkHttpClient)
    }

    @JvmStatic
    fun build(application: Application, builder: OkHttpClient.Builder, listener: ClientListener): OkHttpClient {
        builder.dns(DnsConfigHelper.getInstance())
        val client = builder.build()
        listener.onClientBuilt(client)
        return client
    }

    @JvmStatic
    fun build(application: Application, builder: OkHttpClient.Builder, configUrlProvider: () -> List<String>): OkHttpClient {
        // Setting the provider starts pre-resolving its hosts at once, before the client is built.
        DnsConfigHelper.getInstance().setConfigUrlProvider(configUrlProvider)
        builder.dns(DnsConfigHelper.getInstance())
        return builder.build()
    }
}
