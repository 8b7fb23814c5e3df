/*
 * Accepts an exception and does nothing with it, so a failure changes no state.
 */
package com.galleza.shayla.link

object VipStateError : ((Exception) -> Unit) {
    override fun invoke(error: Exception) {
        // ignore
    }
}
