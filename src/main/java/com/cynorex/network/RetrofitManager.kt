package com.cynorex.network

import app.main.common.network.ResponseCallback
import app.net.result.ApiResult
import app.net.result.ErrorHandlers
import app.net.result.RequestFailure
import app.sdk.base.config.host.HostConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class RetrofitManager {

    fun <T, R> request(
        serviceClazz: Class<T>,
        reqAction: suspend T.() -> R,
        success: (R) -> Unit = {},
        fail: (R) -> Unit = {},
        reqBack: ((R) -> Unit)? = null,
        cancel: (R) -> Unit = {},
        exception: ((Exception) -> Unit)? = null,
        scope: CoroutineScope = GlobalScope,
        host: String = "",
        responseClazz: Class<out ApiResult<R>>? = null,
        validator: ((R) -> Boolean)? = null,
        responseNeedTrans: Boolean = true
    ): Job = scope.launch(Dispatchers.Main) {
        val response = try {
            call(serviceClazz, host) { reqAction(it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onException(e)
            exception?.invoke(e)
            return@launch
        }
        reqBack?.invoke(response)
        if (!isActive) {
            cancel(response)
            return@launch
        }
        val ok = validator?.invoke(response)
                ?: if (responseClazz != null && response is ApiResult<*>) response.isSuccess else isSuccessful(response)
        if (ok) {
            success(response)
        } else {
            if (responseNeedTrans) ErrorHandlers.handle(response)
            fail(response)
        }
    }

    fun <S, R> httpRequest(
        serviceClass: Class<S>,
        call: suspend S.(S) -> R,
        onSuccess: ResponseCallback<R>? = null,
        onError: ResponseCallback<R>? = null,
        scope: CoroutineScope = GlobalScope
    ): Job = request(serviceClass, call, onSuccess, onError, scope)

    companion object {
        @JvmStatic
        val instance: RetrofitManager = RetrofitManager()

        private val clientConfigs = CopyOnWriteArrayList<(OkHttpClient.Builder) -> Unit>()
        private var exceptionHandler: ((Throwable) -> Unit)? = null
        private var defaultErrorCallback: ResponseCallback<Any>? = null
        private var successPredicate: (Any?) -> Boolean = { true }
        private val hosts = ConcurrentHashMap<String, String>()
        @Volatile
        private var defaultHostKey = "App_HOST"
        @Volatile
        private var client: OkHttpClient? = null
        private val services = ConcurrentHashMap<String, Any>()

        fun u(config: (OkHttpClient.Builder) -> Unit) {
            clientConfigs.add(config)
            client = null
            services.clear()
        }

        fun t(handler: (Throwable) -> Unit) {
            exceptionHandler = handler
        }

        fun v(callback: ResponseCallback<Any>) {
            defaultErrorCallback = callback
        }

        fun w(predicate: (Any?) -> Boolean) {
            successPredicate = predicate
        }

        fun c(hostMap: Map<String, String>, defaultKey: String) {
            hostMap.forEach { (key, url) -> if (url.isNotEmpty()) hosts[key] = url }
            defaultHostKey = defaultKey
            services.clear()
        }

        @JvmStatic
        fun okHttpClient(): OkHttpClient = client ?: synchronized(this) {
            client ?: OkHttpClient.Builder().apply { clientConfigs.forEach { it(this) } }.build().also { client = it }
        }

        @JvmStatic
        fun baseUrl(host: String = ""): String {
            val key = host.ifEmpty { defaultHostKey }
            val url = when {
                key.startsWith("http://") || key.startsWith("https://") -> key
                else -> hosts[key] ?: HostConfig.getHost(key)
            }
            return if (url.endsWith("/")) url else "$url/"
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <S> service(serviceClass: Class<S>, host: String = ""): S {
            val baseUrl = baseUrl(host)
            return services.getOrPut(baseUrl + "|" + serviceClass.name) {
                Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(okHttpClient())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(serviceClass) as Any
            } as S
        }

        internal suspend fun <S, R> call(serviceClass: Class<S>, host: String = "", block: suspend (S) -> R): R =
                withContext(Dispatchers.IO) { block(service(serviceClass, host)) }

        internal fun isSuccessful(response: Any?): Boolean = successPredicate(response)

        internal fun onException(e: Throwable) {
            exceptionHandler?.invoke(e)
        }

        private fun <R> deliver(response: R, onSuccess: ResponseCallback<R>?, onError: ResponseCallback<R>?) {
            if (isSuccessful(response)) {
                onSuccess?.onResponse(response)
            } else {
                ErrorHandlers.handle(response)
                if (onError != null) onError.onResponse(response) else defaultErrorCallback?.onResponse(response)
            }
        }

        private fun failureOf(response: Any?, failureClass: Class<out Exception>?): Exception {
            val code = (response as? ApiResult<*>)?.code ?: -1
            val message = (response as? ApiResult<*>)?.message
            if (failureClass != null) {
                try {
                    return failureClass.getConstructor(Int::class.javaPrimitiveType, String::class.java, Any::class.java)
                            .newInstance(code, message, response)
                } catch (e: NoSuchMethodException) {
                    try {
                        return failureClass.getConstructor(String::class.java).newInstance(message)
                    } catch (e: NoSuchMethodException) {
                    }
                }
            }
            return RequestFailure(code, message, response)
        }

        @JvmStatic
        fun <S, R> request(
            api: Class<S>,
            call: suspend S.(S) -> R,
            onSuccess: ResponseCallback<R>? = null,
            onError: ResponseCallback<R>? = null,
            scope: CoroutineScope = GlobalScope
        ): Job = scope.launch(Dispatchers.Main) {
            val response = try {
                call(api) { call(it, it) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onException(e)
                return@launch
            }
            deliver(response, onSuccess, onError)
        }

        @JvmStatic
        suspend fun <S, R, T> request(
            api: Class<S>,
            call: suspend S.(S) -> R,
            transform: suspend (R) -> T,
            defaultValue: suspend () -> T
        ): T {
            val response = try {
                call(api) { call(it, it) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onException(e)
                return defaultValue()
            }
            return if (isSuccessful(response)) transform(response) else {
                ErrorHandlers.handle(response)
                defaultValue()
            }
        }

        @JvmStatic
        fun <S, R, T> request(
            api: Class<S>,
            method: suspend S.() -> R,
            convert: (R) -> T,
            error: (R) -> T,
            scope: CoroutineScope,
            failureType: Class<out Exception>
        ): Deferred<T?> = scope.async(Dispatchers.Main) {
            val response = try {
                call(api) { method(it) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onException(e)
                return@async null
            }
            if (isSuccessful(response)) convert(response) else {
                ErrorHandlers.handle(failureOf(response, failureType))
                error(response)
            }
        }

        @JvmStatic
        fun <S, R> m(
            api: Class<S>,
            jobBlock: suspend S.(S) -> R,
            mSuccess: ResponseCallback<R>? = null,
            errorBlock: ResponseCallback<R>? = null,
            mError: ResponseCallback<Exception>? = null,
            scope: CoroutineScope = GlobalScope
        ): Job = scope.launch(Dispatchers.Main) {
            val response = try {
                call(api) { jobBlock(it, it) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onException(e)
                mError?.onResponse(e)
                return@launch
            }
            deliver(response, mSuccess, errorBlock)
        }
    }
}
