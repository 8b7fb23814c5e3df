package com.galleza.shayla.util

import app.net.result.ApiResult
import kotlinx.coroutines.Job

/**
 * A request in the caller's scope whose failure does not cancel the caller's other work; the
 * outcome goes to onSuccess / onFailure (server said no) / errorAction (no answer), then
 * onComplete.
 */
fun <S, T> Any.reqSupervisorScope(
    serviceClass: Class<S>,
    call: suspend S.(S) -> ApiResult<T>,
    onSuccess: ((ApiResult<T>) -> Unit)? = null,
    onFailure: ((ApiResult<T>) -> Unit)? = null,
    onComplete: ((ApiResult<T>?) -> Unit)? = null,
    errorAction: ((Exception) -> Unit)? = null,
    failType: Class<out Exception>? = null
): Job = reqSupervisorScopeDefaults(serviceClass, call, onSuccess, onFailure, onComplete, failType, errorAction)

@JvmName("reqSupervisorScopeOf")
fun <S, T> reqSupervisorScope(
    owner: Any,
    api: Class<S>,
    req: suspend S.(S) -> ApiResult<T>,
    onSuccess: ((ApiResult<T>) -> Unit)? = null,
    onFailure: ((ApiResult<T>) -> Unit)? = null,
    onComplete: ((ApiResult<T>?) -> Unit)? = null
): Job = owner.reqSupervisorScope(api, req, onSuccess, onFailure, onComplete)
