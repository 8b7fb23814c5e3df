/*
 * Aliases that each return formatLog of the message, either as plain functions or as String
 * extensions.
 */
package com.galleza.shayla

fun globalLog(message: String): String = formatLog(message)

fun logText(message: String): String = formatLog(message)

fun tagged(message: String): String = formatLog(message)

/**
 * The JVM name is changed because the extension compiles to the same static tagged(String)
 * signature as the plain function above.
 */
@JvmName("taggedOf")
fun String.tagged(): String = formatLog(this)

fun String.withLogTag(): String = formatLog(this)
fun tag(message: String): String = formatLog(message)
