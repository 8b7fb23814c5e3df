package com.galleza.shayla.util

/**
 * Callback that ignores its argument, for places that require a function.
 */
object WorkAsyncNoOp1 : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
    }
}
