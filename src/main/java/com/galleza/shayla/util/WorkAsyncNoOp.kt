/*
 * Single-argument callback that accepts any value, null included, and does nothing.
 */
package com.galleza.shayla.util

object WorkAsyncNoOp : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
    }
}
