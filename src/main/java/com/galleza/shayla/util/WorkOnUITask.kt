package com.galleza.shayla.util

/**
 * coroutine helper
 */
suspend fun <T> workOnUITask(handler: () -> T?) {
    // Runs handler in the caller's context. Its result is discarded.
    handler()
}
