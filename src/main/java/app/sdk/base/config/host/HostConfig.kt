/*
 * getUrl does the parsing, getHost looks up a single key, and resolve and getHostUrl are further
 * names for getUrl.
 */
package app.sdk.base.config.host

import com.galleza.common.network.domain.DomainManager

/**
 * Host keys ("App_HOST") and URLs written as "KEY/path" ("App_HOST/api/user/info") resolve through
 * DomainManager to the configured domain.
 */
object HostConfig {

    @JvmStatic
    fun getHost(key: String): String = DomainManager.getInstance().getDomain(key) ?: ""

    @JvmStatic
    fun getUrl(url: String): String {
        if (url.startsWith("http://") || url.startsWith("https://")) return url
        val slash = url.indexOf('/')
        // A path starting with "/" goes to App_HOST: "/a" becomes App_HOST's domain followed by
        // "/a".
        if (slash == 0) return getHost("App_HOST") + url
        val key = if (slash < 0) url else url.substring(0, slash)
        // Text whose first segment does not end in _HOST, such as "img/x.png", is returned
        // unchanged.
        if (!key.endsWith("_HOST")) return url
        val path = if (slash < 0) "" else url.substring(slash)
        return getHost(key) + path
    }

    @JvmStatic
    fun resolve(url: String): String = getUrl(url)

    @JvmStatic
    fun getHostUrl(url: String): String = getUrl(url)
}
