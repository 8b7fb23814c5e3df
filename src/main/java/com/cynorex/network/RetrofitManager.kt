/*
 * Runs Retrofit service calls in coroutines and routes each outcome to callbacks or return values.
 * Every path turns a host into a base URL, takes a cached service built on one shared OkHttpClient
 * and runs the call on the IO dispatcher. A per-call validator or the shared success predicate
 * then judges the response. Callback styles launch a Job, mostly through launchCall and deliver.
 * Value styles go through fetch and return a Deferred or suspend. The companion's setters change
 * process-wide state, and thrown exceptions other than cancellation reach the shared exception
 * handler first.
 */
package com.cynorex.network

import app.main.common.network.ResponseCallback
import app.net.result.ApiResult
import app.net.result.ErrorHandlers
import app.net.result.RequestFailure
import app.sdk.base.config.host.HostConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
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

    /**
     * This is the callback request with the most control. reqBack sees the response before
     * success, fail or cancel does, and exception receives thrown errors. The verdict comes from
     * validator when one is given. Otherwise an ApiResult is judged by its own isSuccess when
     * responseClazz is non-null, and anything else by the shared success predicate.
     */
    fun <T, R> request(
        serviceClazz: Class<T>,
        reqAction: suspend T.() -> R,
        success: (R) -> Unit,
        fail: (R) -> Unit,
        reqBack: ((R) -> Unit)?,
        cancel: (R) -> Unit,
        exception: ((Exception) -> Unit)?,
        scope: CoroutineScope,
        host: String,
        responseClazz: Class<out ApiResult<R>>?,
        validator: ((R) -> Boolean)?,
        responseNeedTrans: Boolean
    ): Job = scope.launch(Dispatchers.Main) {
        val response = try {
            call(serviceClazz, host) { reqAction(it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The shared handler runs before the per-call exception callback; reqBack and cancel
            // are not called on this path.
            onException(e)
            exception?.invoke(e)
            return@launch
        }
        reqBack?.invoke(response)
        // If the job is no longer active once the response is back, only cancel receives it, and
        // neither success nor fail runs.
        if (!isActive) {
            cancel(response)
            return@launch
        }
        // For example, a validator that returns false wins even for an ApiResult whose isSuccess
        // is true. With no validator and responseClazz null, the shared predicate decides, and by
        // default it accepts everything.
        val ok = validator?.invoke(response)
                ?: if (responseClazz != null && response is ApiResult<*>) response.isSuccess else isSuccessful(response)
        if (ok) {
            success(response)
        } else {
            // When responseNeedTrans is false, the shared error handling is skipped and fail still
            // runs.
            if (responseNeedTrans) ErrorHandlers.handle(response)
            fail(response)
        }
    }

    /**
     * Forwards to the companion's callback request, which uses GlobalScope and no validator.
     */
    fun <S, R> request(
        serviceClass: Class<S>,
        call: suspend S.(S) -> R,
        onSuccess: ((R) -> Unit)?,
        onError: ((R) -> Unit)?
    ): Job = Companion.request(serviceClass, call, onSuccess, onError)

    /**
     * Like the shortcut above, but the caller picks the scope, and both callbacks default to null.
     */
    fun <S, R> httpRequest(
        serviceClass: Class<S>,
        call: suspend S.(S) -> R,
        onSuccess: ((R) -> Unit)? = null,
        onError: ((R) -> Unit)? = null,
        scope: CoroutineScope = GlobalScope
    ): Job = Companion.request(serviceClass, call, onSuccess, onError, scope = scope)

    companion object {
        // Java sees this as a static getInstance().
        @JvmStatic
        val instance: RetrofitManager = RetrofitManager()

        // Builder steps applied in insertion order each time the client is built. The
        // copy-on-write list allows adds during an ongoing build.
        private val clientConfigs = CopyOnWriteArrayList<(OkHttpClient.Builder) -> Unit>()
        private var exceptionHandler: ((Throwable) -> Unit)? = null
        private var defaultErrorCallback: ResponseCallback<Any>? = null
        // The verdict when no validator is passed: every response counts as success until
        // setSuccessPredicate replaces this.
        private var successPredicate: (Any?) -> Boolean = { true }
        private val hosts = ConcurrentHashMap<String, String>()
        @Volatile
        private var defaultHostKey = "App_HOST"
        @Volatile
        private var client: OkHttpClient? = null
        private val services = ConcurrentHashMap<String, Any>()

        // Dropping the built client and every cached service makes the next service lookup rebuild
        // both with the new config. Callers already holding a service keep the old client.
        fun addClientConfig(config: (OkHttpClient.Builder) -> Unit) {
            clientConfigs.add(config)
            client = null
            services.clear()
        }

        fun setExceptionHandler(handler: (Throwable) -> Unit) {
            exceptionHandler = handler
        }

        fun setDefaultErrorCallback(callback: ResponseCallback<Any>) {
            defaultErrorCallback = callback
        }

        fun setSuccessPredicate(predicate: (Any?) -> Boolean) {
            successPredicate = predicate
        }

        // Merges into the existing map without replacing it. Entries with an empty url are
        // ignored, so any earlier value for that key stays. Cached services are dropped.
        fun setHosts(hostMap: Map<String, String>, defaultKey: String) {
            hostMap.forEach { (key, url) -> if (url.isNotEmpty()) hosts[key] = url }
            defaultHostKey = defaultKey
            services.clear()
        }

        // Double-checked lazy build: the volatile read skips the lock once a client exists, and
        // the second check inside the lock stops two threads from both building one.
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

        // Runs the block on IO and resumes in the caller's context with the result, so the code
        // after it runs where the caller launched (Main by default).
        internal suspend fun <S, R> call(serviceClass: Class<S>, host: String = "", block: suspend (S) -> R): R =
                withContext(Dispatchers.IO) { block(service(serviceClass, host)) }

        internal fun isSuccessful(response: Any?): Boolean = successPredicate(response)

        internal fun onException(e: Throwable) {
            exceptionHandler?.invoke(e)
        }

        // Splits a response into success or error and returns which it was. On error,
        // ErrorHandlers get the built failure when failureClass is set and the raw response
        // otherwise. Then onError runs, or the default error callback when no onError was passed.
        private fun <R> deliver(
            response: R,
            onSuccess: ((R) -> Unit)?,
            onError: ((R) -> Unit)?,
            validator: ((R) -> Boolean)? = null,
            failureClass: Class<out Exception>? = null
        ): Boolean {
            return if (validator?.invoke(response) ?: isSuccessful(response)) {
                onSuccess?.invoke(response)
                true
            } else {
                ErrorHandlers.handle(if (failureClass != null) failureOf(response, failureClass) else response)
                if (onError != null) onError(response) else defaultErrorCallback?.invoke(response)
                false
            }
        }

        // Takes the code and message from an ApiResult, or uses -1 and null otherwise. It then
        // tries failureClass's (int, String, Object) constructor, then its (String) one, and falls
        // back to RequestFailure. For example, a class with only a String constructor gets just
        // the message. Errors other than a missing constructor propagate.
        internal fun failureOf(response: Any?, failureClass: Class<out Exception>?): Exception {
            val code = (response as? ApiResult<*>)?.code ?: -1
            val message = (response as? ApiResult<*>)?.message
            if (failureClass != null) {
                try {
                    return failureClass.getConstructor(Int::class.javaPrimitiveType, String::class.java, Any::class.java)
                            .newInstance(code, message, response)
                } catch (e: NoSuchMethodException) {
                }
                try {
                    return failureClass.getConstructor(String::class.java).newInstance(message)
                } catch (e: NoSuchMethodException) {
                }
            }
            return RequestFailure(code, message, response)
        }

        // Shared core of the callback variants. It launches on the given dispatcher (Main by
        // default), so onSuccess, onError and onComplete all run there.
        private fun <S, R> launchCall(
            scope: CoroutineScope,
            api: Class<S>,
            call: suspend S.(S) -> R,
            onSuccess: ((R) -> Unit)?,
            onError: ((R) -> Unit)?,
            onComplete: ((R) -> Unit)? = null,
            validator: ((R) -> Boolean)? = null,
            onException: ((Exception) -> Unit)? = null,
            dispatcher: CoroutineDispatcher = Dispatchers.Main,
            failureClass: Class<out Exception>? = null
        ): Job = scope.launch(dispatcher) {
            val response = try {
                // The outer call is the companion's call with the default host. The inner one
                // invokes the lambda with the service as both receiver and argument.
                call(api) { call(it, it) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onException(e)
                onException?.invoke(e)
                // no response to complete with: only a ResponseCallback completion takes none, as null
                if (onComplete is ResponseCallback<*>) {
                    @Suppress("UNCHECKED_CAST")
                    (onComplete as ResponseCallback<R?>).invoke(null)
                }
                return@launch
            }
            // onComplete runs after success or error handling, with the same response.
            deliver(response, onSuccess, onError, validator, failureClass)
            onComplete?.invoke(response)
        }

        // Shared core of the value variants. On success the result is transform(response). A
        // thrown exception or a rejected response both end in onError, with the exception or the
        // built failure. Unlike deliver, this path always hands ErrorHandlers the raw response.
        private suspend fun <S, R, T> fetch(
            api: Class<S>,
            call: suspend S.(S) -> R,
            transform: suspend (R) -> T,
            onError: suspend (Exception) -> T,
            failureClass: Class<out Exception>?,
            predicate: ((R) -> Boolean)? = null,
            host: String = ""
        ): T {
            val response = try {
                call(api, host) { call(it, it) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onException(e)
                return onError(e)
            }
            return if (predicate?.invoke(response) ?: isSuccessful(response)) transform(response) else {
                val failure = failureOf(response, failureClass)
                ErrorHandlers.handle(response)
                onError(failure)
            }
        }

        // Main callback entry point. errorType becomes the failure class that ErrorHandlers
        // receive for a rejected response.
        @JvmStatic
        fun <S, R> request(
            api: Class<S>,
            call: suspend S.(S) -> R,
            onSuccess: ((R) -> Unit)? = null,
            onError: ((R) -> Unit)? = null,
            onComplete: ((R) -> Unit)? = null,
            scope: CoroutineScope = GlobalScope,
            validator: ((R) -> Boolean)? = null,
            errorType: Class<out Exception>? = null,
            onException: ((Exception) -> Unit)? = null
        ): Job = launchCall(scope, api, call, onSuccess, onError, onComplete, validator, onException, failureClass = errorType)

        // Suspends until the value is ready; an exception or a rejected response yields
        // defaultValue() in place of the failure.
        @JvmStatic
        suspend fun <S, R, T> request(
            api: Class<S>,
            call: suspend S.(S) -> R,
            transform: suspend (R) -> T,
            host: String = "",
            defaultValue: suspend () -> T,
            failureClass: Class<out Exception>? = null
        ): T = fetch(api, call, transform, { defaultValue() }, failureClass, host = host)

        // Starts fetch on Main in the given scope. The Deferred holds the transformed value, or
        // what onError made of the exception or the failure.
        @JvmStatic
        fun <S, R, T> request(
            api: Class<S>,
            call: suspend S.(S) -> R,
            transform: suspend (R) -> T,
            onError: suspend (Exception) -> T,
            failureClass: Class<out Exception>,
            scope: CoroutineScope = GlobalScope
        ): Deferred<T> = scope.async(Dispatchers.Main) { fetch(api, call, transform, onError, failureClass) }

        // For calls that return ApiResult directly. The response is judged only by the shared
        // predicate, and convert or error may give null.
        @JvmStatic
        fun <S, R, T> request(
            api: Class<S>,
            method: suspend S.() -> ApiResult<R>,
            convert: (ApiResult<R>) -> T?,
            error: (Exception) -> T?,
            scope: CoroutineScope,
            failureType: Class<out Exception>
        ): Deferred<T?> = scope.async(Dispatchers.Main) {
            val response = try {
                call(api) { method(it) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onException(e)
                return@async error(e)
            }
            if (isSuccessful(response)) convert(response) else {
                ErrorHandlers.handle(response)
                error(failureOf(response, failureType))
            }
        }

        // mError receives thrown exceptions, while errorBlock receives rejected responses.
        @JvmStatic
        fun <S, R> requestCatching(
            api: Class<S>,
            jobBlock: suspend S.(S) -> R,
            mSuccess: ((R) -> Unit)? = null,
            errorBlock: ((R) -> Unit)? = null,
            mError: ((Exception) -> Unit)? = null,
            scope: CoroutineScope = GlobalScope
        ): Job = launchCall(scope, api, jobBlock, mSuccess, errorBlock, onException = mError)

        // executeRequest, execute, reqWithNoParams, apiCode, sendBody and req all make the same
        // plain launchCall on Main with success and error callbacks; only their parameter names
        // differ.
        @JvmStatic
        fun <S, R> executeRequest(
            serviceClass: Class<S>,
            request: suspend S.(S) -> R,
            onSuccess: ((R) -> Unit)? = null,
            onFailure: ((R) -> Unit)? = null,
            scope: CoroutineScope = GlobalScope
        ): Job = launchCall(scope, serviceClass, request, onSuccess, onFailure)

        @JvmStatic
        fun <S, R> execute(
            apiClass: Class<S>,
            request: suspend S.(S) -> R,
            success: ((R) -> Unit)? = null,
            error: ((R) -> Unit)? = null,
            scope: CoroutineScope = GlobalScope
        ): Job = launchCall(scope, apiClass, request, success, error)

        @JvmStatic
        fun <S, R> reqWithNoParams(
            api: Class<S>,
            block: suspend S.(S) -> R,
            success: ((R) -> Unit)? = null,
            failed: ((R) -> Unit)? = null,
            scope: CoroutineScope = GlobalScope
        ): Job = launchCall(scope, api, block, success, failed)

        @JvmStatic
        fun <S, R> apiCode(
            api: Class<S>,
            call: suspend S.(S) -> R,
            onSuccess: ((R) -> Unit)? = null,
            onError: ((R) -> Unit)? = null,
            scope: CoroutineScope = GlobalScope
        ): Job = launchCall(scope, api, call, onSuccess, onError)

        // Launched on the IO dispatcher, so the callbacks run off the main thread.
        @JvmStatic
        fun <S, R> requestOnIo(
            api: Class<S>,
            call: suspend S.(S) -> R,
            onSuccess: ((R) -> Unit)? = null,
            onError: ((R) -> Unit)? = null,
            scope: CoroutineScope = GlobalScope
        ): Job = launchCall(scope, api, call, onSuccess, onError, dispatcher = Dispatchers.IO)

        @JvmStatic
        fun <S, R> sendBody(
            api: Class<S>,
            call: suspend S.(S) -> R,
            onSuccess: ((R) -> Unit)? = null,
            onError: ((R) -> Unit)? = null,
            scope: CoroutineScope = GlobalScope
        ): Job = launchCall(scope, api, call, onSuccess, onError)

        @JvmStatic
        fun <S, R> req(
            api: Class<S>,
            call: suspend S.(S) -> R,
            onNext: ((R) -> Unit)? = null,
            onError: ((R) -> Unit)? = null,
            scope: CoroutineScope = GlobalScope
        ): Job = launchCall(scope, api, call, onNext, onError)

        // Always launched in GlobalScope, so no caller's scope cancels it; onComplete runs after
        // the success or error callback.
        @JvmStatic
        fun <S, R> create(
            api: Class<S>,
            call: suspend S.(S) -> R,
            result: ((R) -> Unit)? = null,
            error: ((R) -> Unit)? = null,
            onComplete: ((R) -> Unit)? = null
        ): Job = launchCall(GlobalScope, api, call, result, error, onComplete)

        // Same as create, but with a scope the caller chooses.
        @JvmStatic
        fun <S, R> done(
            api: Class<S>,
            call: suspend S.(S) -> R,
            onSuccess: ((R) -> Unit)? = null,
            onFail: ((R) -> Unit)? = null,
            onComplete: ((R) -> Unit)? = null,
            coroutineScope: CoroutineScope = GlobalScope
        ): Job = launchCall(coroutineScope, api, call, onSuccess, onFail, onComplete)

        // onException receives thrown exceptions after the shared exception handler has seen them.
        @JvmStatic
        fun <S, R> launchRequest(
            api: Class<S>,
            call: suspend S.(S) -> R,
            onSuccess: ((R) -> Unit)? = null,
            onFail: ((R) -> Unit)? = null,
            onException: ((Exception) -> Unit)? = null,
            scope: CoroutineScope = GlobalScope
        ): Job = launchCall(scope, api, call, onSuccess, onFail, onException = onException)

        // Typed for calls that return ApiResult, so both callbacks receive the ApiResult itself.
        @JvmStatic
        fun <S, R> mJsonApi(
            api: Class<S>,
            block: suspend S.(S) -> ApiResult<R>,
            onSuccess: ((ApiResult<R>) -> Unit)? = null,
            onFailure: ((ApiResult<R>) -> Unit)? = null,
            scope: CoroutineScope = GlobalScope
        ): Job = launchCall(scope, api, block, onSuccess, onFailure)

        // Any exception or rejected response gives null. No failure class is passed, so failures
        // are built as RequestFailure.
        @JvmStatic
        fun <S, R, T> requestAsync(
            serviceClass: Class<S>,
            request: suspend S.(S) -> R,
            transformer: suspend (R) -> T,
            scope: CoroutineScope = GlobalScope
        ): Deferred<T?> = scope.async(Dispatchers.Main) { fetch(serviceClass, request, transformer, { null }, null) }

        // Like the Deferred request above, but failureClass may be null, in which case rejected
        // responses become RequestFailure.
        @JvmStatic
        fun <S, R, T> asyncRequest(
            api: Class<S>,
            call: suspend S.(S) -> R,
            transform: suspend (R) -> T,
            onError: suspend (Exception) -> T,
            scope: CoroutineScope = GlobalScope,
            failureClass: Class<out Exception>? = null
        ): Deferred<T> = scope.async(Dispatchers.Main) { fetch(api, call, transform, onError, failureClass) }

        // Suspending form of asyncRequest. Its predicate argument is the transform applied to a
        // successful response, not the success test.
        @JvmStatic
        suspend fun <S, R, T> requestSync(
            api: Class<S>,
            methodBlock: suspend S.(S) -> R,
            predicate: suspend (R) -> T,
            onError: suspend (Exception) -> T,
            failureClass: Class<out Exception>? = null
        ): T = fetch(api, methodBlock, predicate, onError, failureClass)
    }
}
