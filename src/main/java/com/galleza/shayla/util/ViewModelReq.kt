package com.galleza.shayla.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job
import kotlin.reflect.KClass

fun <T : Any, R> ViewModel.req(
    api: KClass<T>,
    run: suspend T.() -> R,
    success: (R) -> Unit = {},
    failure: ((R) -> Unit)? = null,
    error: ((R) -> Unit)? = null
): Job {
    val call = run
    return RetrofitManager.request(
        api.java,
        { call(it) },
        onSuccess = success,
        onError = { (failure ?: error)?.invoke(it) },
        scope = viewModelScope
    )
}
