package app.main.common.network

import app.component.ComponentCenter
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs every answer with its status and how long it took; failed statuses go to the info log.
 */
class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        val response = chain.proceed(request)
        val message = "${request.method} ${request.url.encodedPath} -> ${response.code} (${System.currentTimeMillis() - start} ms)"
        if (response.isSuccessful) ComponentCenter.logDebug(message) else ComponentCenter.logInfo(message)
        return response
    }
}
