/*
 * Passes a message through formatLog for logging.
 */
package com.galleza.shayla

fun wrapLog(message: String): String = formatLog(message)
