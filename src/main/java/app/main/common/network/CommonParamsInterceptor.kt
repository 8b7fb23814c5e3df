package app.main.common.network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Appends the common parameters (device, version, session, ...) to the query of every request,
 * leaving parameters the request already carries unchanged.
 */
class CommonParamsInterceptor(private val params: () -> Map<String, String?>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.newBuilder().apply {
            params().forEach { (name, value) ->
                if (value != null && request.url.queryParameter(name) == null) addQueryParameter(name, value)
            }
        }.build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
