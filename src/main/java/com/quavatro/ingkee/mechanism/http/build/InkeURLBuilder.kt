package com.quavatro.ingkee.mechanism.http.build

import app.sdk.base.config.host.HostConfig
import com.quavatro.ingkee.network.http.param.IParamEntity
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.security.MessageDigest

/**
 * Turns the url / urlKey of a request annotation ("KEY/path") into the full request URL: the host
 * key resolves through the host config, then the builder's atom parameters are added to the query.
 */
abstract class InkeURLBuilder {
    var url: String = ""
        protected set
    var cacheKey: String = ""
        protected set

    open fun getReqType(): Byte = 0

    open fun getAtomParamsMap(): Map<String, String>? = null

    open fun parseAfter() {
    }

    protected fun parseCacheKey() {
        cacheKey = MessageDigest.getInstance("MD5").digest(url.toByteArray())
                .joinToString("") { "%02x".format(it) }
    }

    open fun build(url: String, entity: IParamEntity): String {
        val resolved = HostConfig.getUrl(url)
        val atom = getAtomParamsMap()
        this.url = if (atom.isNullOrEmpty()) resolved else {
            resolved.toHttpUrlOrNull()?.newBuilder()?.apply {
                atom.forEach { (name, value) -> addQueryParameter(name, value) }
            }?.build()?.toString() ?: resolved
        }
        parseAfter()
        return this.url
    }
}
