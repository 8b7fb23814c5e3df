/*
 * A function object that takes an exception and silently discards it.
 */
package com.galleza.shayla.linkshayla.match

internal object ApplyUserDataErrorHandler : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        // Errors are ignored.
    }
}
