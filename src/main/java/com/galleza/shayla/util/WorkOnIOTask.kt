/*
 * Runs handler in the caller's context and catches any Exception, which leaves res null; finish
 * then receives res in a child coroutine launched on Main.
 */
package com.galleza.shayla.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * coroutine helper
 */
suspend fun <T> CoroutineScope.workOnIOTask(handler: () -> T?, finish: (T) -> Unit) {
    var res: T? = null
    try {
        res = handler()
    } catch (e: Exception) {
    }
    launch(Dispatchers.Main) {
        finish(res as T)
    }
}
