/*
 * Aliases for log text that forward to formatLog. The parameterless logTag returns only the
 * bracketed thread name, such as "[main]".
 */
package com.galleza.shayla

fun buildLogMessage(message: String): String = formatLog(message)

@JvmName("buildLogMessageOf")
fun String.buildLogMessage(): String = formatLog(this)

fun withTag(message: String): String = formatLog(message)

fun debugMessage(message: String): String = formatLog(message)

fun logTag(message: String): String = formatLog(message)

fun logTag(): String = "[${Thread.currentThread().name}]"
