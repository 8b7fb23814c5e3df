/*
 * A shared exception callback that ignores the exception it is given.
 */
package com.galleza.shayla.util

object SafeInvokeOnError : (Exception) -> Unit {

    override fun invoke(exception: Exception) {

    }
}
