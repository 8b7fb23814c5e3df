/*
 * A shared zero-argument callback that does nothing when invoked.
 */
package com.galleza.shayla.util

object SafeInvokeNoop : () -> Unit {
    override fun invoke() {
    }
}
