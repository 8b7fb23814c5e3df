/*
 * Aliases that pass a message through formatLog; the List overload joins its strings with
 * joinToText instead.
 */
package com.galleza.shayla

import com.galleza.shayla.util.joinToText

fun toLogText(message: String): String = formatLog(message)

/**
 * The JVM names differ because the extension and the plain function would otherwise share one
 * static signature.
 */
@JvmName("toLogTextOf")
fun String.toLogText(): String = formatLog(this)

@JvmName("listToLogText")
fun List<String>.toLogText(): String = joinToText()

fun String.toLogString(): String = formatLog(this)

fun logMsg(message: String): String = formatLog(message)
