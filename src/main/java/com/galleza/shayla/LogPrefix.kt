/*
 * Prepends the fixed "[shayla] " tag: "boot" becomes "[shayla] boot".
 */
package com.galleza.shayla

private const val LOG_PREFIX = "[shayla] "

fun withLogPrefix(message: String): String = LOG_PREFIX + message

@JvmName("withLogPrefixOf")
fun String.withLogPrefix(): String = withLogPrefix(this)
