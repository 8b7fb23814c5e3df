/*
 * Two String extensions that both forward to formatLog, so they give identical text.
 */
package com.galleza.shayla

fun String.buildDebugMessage(): String = formatLog(this)

fun String.formatState(): String = formatLog(this)
