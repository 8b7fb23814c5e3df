package app.main.common.network

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Keeps the body of every successful GET under [dir]/http_debug_cache and answers a GET from that
 * copy when the network call fails.
 */
class DebugCacheInterceptor(dir: File) : Interceptor {
    private val cacheDir = File(dir, "http_debug_cache")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.method != "GET") return chain.proceed(request)
        val file = File(cacheDir, key(request.url.toString()))
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            if (!file.isFile) throw e
            return Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("OK (debug cache)")
                    .body(file.readBytes().toResponseBody(null))
                    .build()
        }
        if (!response.isSuccessful) return response
        val body = response.body ?: return response
        val contentType = body.contentType()
        val bytes = body.bytes()
        cacheDir.mkdirs()
        file.writeBytes(bytes)
        return response.newBuilder().body(bytes.toResponseBody(contentType)).build()
    }

    private fun key(url: String): String =
            MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
}
