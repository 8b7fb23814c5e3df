/*
 * Shortest request entry point: it forwards to reqWithScopeDefaults, so the caller's scope is used
 * and server failures go to ErrorHandlers before onFail.
 */
@file:JvmName("Request")

package com.galleza.shayla.util

import app.net.result.ApiResult
import kotlinx.coroutines.Job

fun <S, T> Any.request(
    serviceClass: Class<S>,
    request: suspend S.(S) -> ApiResult<T>,
    onSuccess: ((ApiResult<T>) -> Unit)? = null,
    onFail: ((ApiResult<T>) -> Unit)? = null,
    onFinish: ((ApiResult<T>?) -> Unit)? = null
): Job = reqWithScopeDefaults(serviceClass, request, onSuccess, onFail, onFinish)
