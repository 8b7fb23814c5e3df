/*
 * Adds the app prefix from withLogPrefix, but not the thread name.
 */
package com.galleza.shayla

fun String.formatMessage(): String = withLogPrefix(this)
