package com.galleza.shayla

import com.quavatro.ingkee.network.http.param.IParamEntity

/**
 * A request whose URL is whatever requestUrl holds and whose only parameter is key, with retries
 * turned off.
 */
class HostUpdateParam : IParamEntity {
    var key: String = ""
    var requestUrl: String = ""

    override fun buildUrl(): String = requestUrl

    override fun toParams(): Map<String, Any?> = mapOf("key" to key)

    override fun retryEnabled(): Boolean = false
}
