/*
 * Serves as an exception callback that ignores every exception it receives.
 */
package com.galleza.shayla.linkshayla.match

object VipStatusErrorHandler:(Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // nop
    }
}
