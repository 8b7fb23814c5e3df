/*
 * Each public method builds an Observable that, once subscribed, runs the request on the io
 * scheduler, fills the caller's result object in place and emits that same object on the main
 * thread, after the per-call callback and then the process-wide response listener have seen it.
 * Only post sends a non-byte entity as JSON; the others use GET. One instance is shared per
 * process.
 */
package net.http

import android.content.Context
import app.main.common.network.ResponseCallback
import base.network.http.response.HttpResult
import com.cynorex.network.RetrofitManager
import com.google.gson.Gson
import com.quavatro.ingkee.network.http.param.IParamEntity
import core.network.http.HttpClientHolder
import com.quavatro.ingkee.network.http.param.ParamByteEntity
import net.http.result.BaseResult
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.IOException

/**
 * Runs a parameter entity as an HTTP request on the shared OkHttp client (HttpClientHolder's, else
 * RetrofitManager's): GET sends the entity's fields as query parameters, POST as a JSON body, a
 * ParamByteEntity its bytes as the body. The body is parsed into the result passed in.
 */
class RequestExecutor private constructor(private val context: Context) {

    fun <T : BaseResult> request(entity: IParamEntity, result: T, callback: ResponseCallback<T>?, requestType: Byte): Observable<T> =
            execute(entity, result, callback, false)

    fun <E> requestList(entity: IParamEntity, httpResult: HttpResult<E>, callback: ResponseCallback<HttpResult<E>>?, requestType: Byte): Observable<HttpResult<E>> =
            execute(entity, httpResult, callback, false)

    fun <T : BaseResult> requestRaw(entity: IParamEntity, result: T, callback: ResponseCallback<T>?, requestType: Byte): Observable<T> =
            execute(entity, result, callback, false)

    fun <T : BaseResult> post(entity: IParamEntity, result: T, callback: ResponseCallback<T>?, requestType: Byte): Observable<T> =
            execute(entity, result, callback, true)

    private fun <T : BaseResult> execute(entity: IParamEntity, result: T, callback: ResponseCallback<T>?, post: Boolean): Observable<T> =
            Observable.fromCallable {
                val request = buildRequest(entity, post)
                // With retry enabled an IOException gets one more try: attempt 1 fails, attempt 2
                // runs, and if it fails too the result gets code -1. HTTP error statuses are not
                // retried.
                val attempts = if (entity.retryEnabled()) 2 else 1
                var attempt = 0
                while (true) {
                    attempt++
                    try {
                        (HttpClientHolder.getClient() ?: RetrofitManager.okHttpClient()).newCall(request).execute().use { response ->
                            val body = response.body?.string().orEmpty()
                            if (response.isSuccessful) {
                                result.parse(body)
                            } else {
                                // A non-2xx status stores the HTTP code and reason phrase, such as
                                // 404 and Not Found; over HTTP/2 the phrase is empty.
                                result.setFailure(response.code, response.message)
                            }
                        }
                        break
                    } catch (e: IOException) {
                        if (attempt >= attempts) {
                            result.setFailure(-1, e.message)
                            break
                        }
                    }
                }
                result
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Runs on the main thread for each emission, before subscribers' onNext,
                        // and only when something subscribes.
                        callback?.invoke(it)
                        responseListener?.onResponse(it)
                    }

    private fun buildRequest(entity: IParamEntity, post: Boolean): Request {
        val url = entity.buildUrl()
        val params = entity.toParams()
        return if (entity is ParamByteEntity) {
            // Byte entities always go as an octet-stream POST, whichever method was called; null
            // bytes send an empty body.
            Request.Builder().url(url).post((entity.bytes ?: ByteArray(0)).toRequestBody(OCTET_STREAM)).build()
        } else if (post) {
            Request.Builder().url(url).post(GSON.toJson(params).toRequestBody(JSON)).build()
        } else {
            // toHttpUrl throws on a malformed URL, and that escapes fromCallable as an Rx error
            // rather than a failed result.
            val builder = url.toHttpUrl().newBuilder()
            // Null values are skipped; strings, numbers and booleans go as text, other values as
            // JSON, so a list of 1 and 2 becomes the text [1,2], which the builder
            // percent-encodes.
            params.forEach { (name, value) ->
                if (value != null) builder.addQueryParameter(name, if (value is String || value is Number || value is Boolean) value.toString() else GSON.toJson(value))
            }
            Request.Builder().url(builder.build()).get().build()
        }
    }

    fun interface ResponseListener {
        fun onResponse(result: BaseResult)
    }

    companion object {
        private val GSON = Gson()

        /**
         * One listener for every request in the process; setting null stops the notifications.
         */
        @Volatile
        private var responseListener: ResponseListener? = null

        @JvmStatic
        fun setResponseListener(listener: ResponseListener?) {
            responseListener = listener
        }
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val OCTET_STREAM = "application/octet-stream".toMediaType()

        @Volatile
        private var instance: RequestExecutor? = null

        @JvmStatic
        fun getInstance(context: Context): RequestExecutor = instance ?: synchronized(this) {
            // Double-checked locking on the volatile field creates a single instance; it keeps the
            // application context when there is one, and the first caller's context wins.
            instance ?: RequestExecutor(context.applicationContext ?: context).also { instance = it }
        }
    }
}
