/*
 * Error callback whose invoke ignores the exception it receives, so failures pass silently.
 */
package com.galleza.imagepipeline

object SafeInvokeErrorHandler : (Exception) -> Unit {
    override fun invoke(exception: Exception) {}
}
