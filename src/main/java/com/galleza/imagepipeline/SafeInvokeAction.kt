/*
 * Action object whose invoke does nothing, usable wherever a no-argument callback is required.
 */
package com.galleza.imagepipeline

object SafeInvokeAction : () -> Unit {
    override fun invoke() {}
}
