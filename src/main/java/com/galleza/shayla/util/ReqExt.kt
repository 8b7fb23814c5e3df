/*
 * Runs a Retrofit-service request in a coroutine scope derived from whatever object calls it, and
 * reports the outcome through optional callbacks. requestScope picks the scope, and launchRequest
 * runs the call on the main dispatcher and routes the result. The public entry points differ only
 * in how the scope is chosen, whether server failures also go to ErrorHandlers by default, and,
 * for the supervisor forms, a SupervisorJob placed between the caller's job and the request.
 * Callbacks run as success or fail, then complete; an exception calls error, then complete with
 * null.
 */
package com.galleza.shayla.util

import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.net.result.ApiResult
import app.net.result.ErrorHandlers
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Walks ContextWrapper base contexts until one is a LifecycleOwner, such as a themed wrapper
 * around an activity, and returns null if none is.
 */
private fun Context.lifecycleOwner(): LifecycleOwner? = when (this) {
    is LifecycleOwner -> this
    is ContextWrapper -> baseContext?.lifecycleOwner()
    else -> null
}

/**
 * The first matching branch wins, in the order written, so a ViewModel that is also a
 * LifecycleOwner gets viewModelScope. Views prefer the lifecycle owner set on their view tree,
 * then the one behind their context. Anything that can't be tied to a lifecycle falls back to
 * GlobalScope, which no screen closing cancels.
 */
internal fun Any.requestScope(): CoroutineScope = when (this) {
    is CoroutineScope -> this
    is ViewModel -> viewModelScope
    is LifecycleOwner -> lifecycleScope
    is View -> (ViewTreeLifecycleOwner.get(this) ?: context.lifecycleOwner())?.lifecycleScope ?: GlobalScope
    is Dialog -> context.lifecycleOwner()?.lifecycleScope ?: GlobalScope
    is Context -> lifecycleOwner()?.lifecycleScope ?: GlobalScope
    else -> GlobalScope
}

/**
 * context is combined with Dispatchers.Main after the caller's part, so the callbacks run on the
 * main thread whatever is passed; the call itself goes through RetrofitManager.call.
 */
internal fun <S, T> launchRequest(
    scope: CoroutineScope,
    context: CoroutineContext,
    serviceClass: Class<S>,
    request: suspend S.(S) -> ApiResult<T>,
    success: ((ApiResult<T>) -> Unit)?,
    fail: ((ApiResult<T>) -> Unit)?,
    complete: ((ApiResult<T>?) -> Unit)?,
    failureClass: Class<out Exception>?,
    error: ((Exception) -> Unit)?,
    validator: ((ApiResult<T>) -> Boolean)?,
    ignoreError: Boolean
): Job = scope.launch(context + Dispatchers.Main) {
    // request gets the service both as receiver and as argument, so callers may write either
    // this.api() or it.api().
    val response = try {
        RetrofitManager.call(serviceClass) { request(it, it) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        RetrofitManager.onException(e)
        error?.invoke(e)
        complete?.invoke(null)
        return@launch
    }
    // A validator, when given, replaces isSuccess as the test, so a validator that accepts a
    // non-success code sends that response to success.
    if (validator?.invoke(response) ?: response.isSuccess) {
        success?.invoke(response)
    } else {
        // With ignoreError false, failures are also handed to ErrorHandlers, wrapped by
        // RetrofitManager.failureOf when a failureClass is given; fail runs either way.
        if (!ignoreError) {
            ErrorHandlers.handle(if (failureClass != null) RetrofitManager.failureOf(response, failureClass) else response)
        }
        fail?.invoke(response)
    }
    // complete runs after success or fail, with the same response.
    complete?.invoke(response)
}

/**
 * ignoreError defaults to true, so a server failure reaches only fail and not ErrorHandlers.
 */
fun <S, T> Any.reqWithScope(
    serviceClass: Class<S>,
    request: suspend S.(S) -> ApiResult<T>,
    success: ((ApiResult<T>) -> Unit)? = null,
    fail: ((ApiResult<T>) -> Unit)? = null,
    complete: ((ApiResult<T>?) -> Unit)? = null,
    failureClass: Class<out Exception>? = null,
    error: ((Exception) -> Unit)? = null,
    validator: ((ApiResult<T>) -> Boolean)? = null,
    ignoreError: Boolean = true
): Job = launchRequest(requestScope(), EmptyCoroutineContext, serviceClass, request, success, fail, complete,
        failureClass, error, validator, ignoreError)

/**
 * Same as reqWithScope except that ignoreError defaults to false, so server failures also go to
 * ErrorHandlers.
 */
fun <S, T> Any.reqWithScopeDefaults(
    serviceClass: Class<S>,
    request: suspend S.(S) -> ApiResult<T>,
    success: ((ApiResult<T>) -> Unit)? = null,
    fail: ((ApiResult<T>) -> Unit)? = null,
    complete: ((ApiResult<T>?) -> Unit)? = null,
    failureClass: Class<out Exception>? = null,
    error: ((Exception) -> Unit)? = null,
    validator: ((ApiResult<T>) -> Boolean)? = null,
    ignoreError: Boolean = false
): Job = launchRequest(requestScope(), EmptyCoroutineContext, serviceClass, request, success, fail, complete,
        failureClass, error, validator, ignoreError)

/**
 * Takes the owner as the first argument instead of as the receiver.
 */
@JvmName("reqWithScopeDefaultsOf")
fun <S, T> reqWithScopeDefaults(
    owner: Any,
    serviceClass: Class<S>,
    request: suspend S.(S) -> ApiResult<T>,
    success: ((ApiResult<T>) -> Unit)? = null,
    fail: ((ApiResult<T>) -> Unit)? = null,
    complete: ((ApiResult<T>?) -> Unit)? = null,
    failureClass: Class<out Exception>? = null,
    error: ((Exception) -> Unit)? = null,
    validator: ((ApiResult<T>) -> Boolean)? = null,
    ignoreError: Boolean = false
): Job = owner.reqWithScopeDefaults(serviceClass, request, success, fail, complete,
        failureClass, error, validator, ignoreError)

/**
 * The scope comes from requestScope on the receiver, as in reqWithScope, so only a ViewModel
 * receiver uses viewModelScope; ignoreError defaults to true.
 */
fun <S, T> Any.reqWithViewModel(
    serviceClass: Class<S>,
    request: suspend S.(S) -> ApiResult<T>,
    success: ((ApiResult<T>) -> Unit)? = null,
    fail: ((ApiResult<T>) -> Unit)? = null,
    complete: ((ApiResult<T>?) -> Unit)? = null,
    failureClass: Class<out Exception>? = null,
    error: ((Exception) -> Unit)? = null,
    validator: ((ApiResult<T>) -> Boolean)? = null,
    ignoreError: Boolean = true
): Job = launchRequest(requestScope(), EmptyCoroutineContext, serviceClass, request, success, fail, complete,
        failureClass, error, validator, ignoreError)

/**
 * Uses the given ViewModel's viewModelScope, so clearing that ViewModel cancels the request;
 * ignoreError defaults to true.
 */
fun <S, T> reqWithViewModel(
    viewModel: ViewModel,
    serviceClass: Class<S>,
    request: suspend S.(S) -> ApiResult<T>,
    success: ((ApiResult<T>) -> Unit)? = null,
    fail: ((ApiResult<T>) -> Unit)? = null,
    complete: ((ApiResult<T>?) -> Unit)? = null,
    failureClass: Class<out Exception>? = null,
    error: ((Exception) -> Unit)? = null,
    validator: ((ApiResult<T>) -> Boolean)? = null,
    ignoreError: Boolean = true
): Job = launchRequest(viewModel.viewModelScope, EmptyCoroutineContext, serviceClass, request, success, fail, complete,
        failureClass, error, validator, ignoreError)

/**
 * Scope from requestScope on the receiver; ignoreError defaults to false.
 */
fun <S, T> Any.reqWithViewModelDefaults(
    serviceClass: Class<S>,
    request: suspend S.(S) -> ApiResult<T>,
    success: ((ApiResult<T>) -> Unit)? = null,
    fail: ((ApiResult<T>) -> Unit)? = null,
    complete: ((ApiResult<T>?) -> Unit)? = null,
    failureClass: Class<out Exception>? = null,
    error: ((Exception) -> Unit)? = null,
    validator: ((ApiResult<T>) -> Boolean)? = null,
    ignoreError: Boolean = false
): Job = launchRequest(requestScope(), EmptyCoroutineContext, serviceClass, request, success, fail, complete,
        failureClass, error, validator, ignoreError)

/**
 * Scope is the given ViewModel's viewModelScope; ignoreError defaults to false.
 */
fun <S, T> reqWithViewModelDefaults(
    viewModel: ViewModel,
    serviceClass: Class<S>,
    request: suspend S.(S) -> ApiResult<T>,
    success: ((ApiResult<T>) -> Unit)? = null,
    fail: ((ApiResult<T>) -> Unit)? = null,
    complete: ((ApiResult<T>?) -> Unit)? = null,
    failureClass: Class<out Exception>? = null,
    error: ((Exception) -> Unit)? = null,
    validator: ((ApiResult<T>) -> Boolean)? = null,
    ignoreError: Boolean = false
): Job = launchRequest(viewModel.viewModelScope, EmptyCoroutineContext, serviceClass, request, success, fail, complete,
        failureClass, error, validator, ignoreError)

/**
 * Reified form: the service class comes from the type argument, and request comes last so it can
 * be a trailing lambda. failureClass and validator are left null, and ignoreError stays false.
 */
inline fun <reified S, T> Any.reqWithViewModelDefaults(
    noinline success: ((ApiResult<T>) -> Unit)? = null,
    noinline fail: ((ApiResult<T>) -> Unit)? = null,
    noinline complete: ((ApiResult<T>?) -> Unit)? = null,
    noinline error: ((Exception) -> Unit)? = null,
    noinline request: suspend S.(S) -> ApiResult<T>
): Job = reqWithViewModelDefaults(S::class.java, request, success, fail, complete, null, error)

fun <S, T> Any.reqSupervisorScopeDefaults(
    serviceClass: Class<S>,
    request: suspend S.(S) -> ApiResult<T>,
    success: ((ApiResult<T>) -> Unit)? = null,
    fail: ((ApiResult<T>) -> Unit)? = null,
    complete: ((ApiResult<T>?) -> Unit)? = null,
    failureClass: Class<out Exception>? = null,
    error: ((Exception) -> Unit)? = null,
    validator: ((ApiResult<T>) -> Boolean)? = null,
    ignoreError: Boolean = false
): Job {
    val scope = requestScope()
    // The supervisor is a child of the scope's job when there is one, so cancelling the scope
    // still cancels the request. A failing request does not cancel the scope's job or its other
    // children. Under GlobalScope there is no job, and the supervisor has no parent.
    val supervisor = SupervisorJob(scope.coroutineContext[Job])
    val job = launchRequest(scope, supervisor, serviceClass, request, success, fail,
            complete, failureClass, error, validator, ignoreError)
    // complete() lets the supervisor finish once its one child ends, instead of staying active and
    // holding back the parent's completion.
    supervisor.complete()
    return job
}

/**
 * Takes the owner as the first argument for the supervisor form.
 */
@JvmName("reqSupervisorScopeDefaultsOf")
fun <S, T> reqSupervisorScopeDefaults(
    owner: Any,
    serviceClass: Class<S>,
    request: suspend S.(S) -> ApiResult<T>,
    success: ((ApiResult<T>) -> Unit)? = null,
    fail: ((ApiResult<T>) -> Unit)? = null,
    complete: ((ApiResult<T>?) -> Unit)? = null,
    failureClass: Class<out Exception>? = null,
    error: ((Exception) -> Unit)? = null,
    validator: ((ApiResult<T>) -> Boolean)? = null,
    ignoreError: Boolean = false
): Job = owner.reqSupervisorScopeDefaults(serviceClass, request, success, fail, complete,
        failureClass, error, validator, ignoreError)
