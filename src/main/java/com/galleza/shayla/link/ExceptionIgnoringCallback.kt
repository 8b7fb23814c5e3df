/*
 * A singleton (Exception) -> Unit callback that discards every exception it receives.
 */
package com.galleza.shayla.link

private object ExceptionIgnoringCallback : (Exception) -> Unit {
    override fun invoke(error: Exception) {
    }
}
