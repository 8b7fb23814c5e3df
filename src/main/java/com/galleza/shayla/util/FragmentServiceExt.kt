package com.galleza.shayla.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import app.net.result.ApiResult
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The view model of the parent fragment's store, for pages that share their host's state. */
inline fun <reified VM : ViewModel> Fragment.parentFragmentViewModel(): Lazy<VM> =
    parentFragmentViewModel(VM::class, this)

fun toJsonString(value: Any?): String = value.toJsonString()

/**
 * Calls [service] off the main thread: [success] gets the data of a successful answer (on IO),
 * [fail] runs on the main thread when there is none; [complete] always runs last on the main
 * thread with the answer, null when the call failed.
 */
fun <S, T> LifecycleOwner.dispatchServiceApi(
    service: Class<S>,
    call: suspend (S) -> ApiResult<T>,
    success: suspend (T) -> Unit,
    fail: () -> Unit,
    complete: (ApiResult<T>?) -> Unit
): Job = lifecycleScope.launch(Dispatchers.IO) {
    val result = try {
        call(RetrofitManager.service(service))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
    val data = result?.data
    if (result != null && result.isSuccess && data != null) {
        success(data)
    } else {
        withContext(Dispatchers.Main) { fail() }
    }
    withContext(Dispatchers.Main) { complete(result) }
}
