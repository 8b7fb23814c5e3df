/*
 * formatLog puts the current thread's name in brackets before the message. Every other function
 * here, and the property, is an alias of it.
 */
package com.galleza.shayla

import app.log.Logger

/**
 * Example: "ready" on the main thread gives "[main] ready".
 */
fun formatLog(message: String): String = "[${Thread.currentThread().name}] $message"

@JvmName("formatLogOf")
fun String.formatLog(): String = formatLog(this)

fun logMessage(message: String): String = formatLog(message)

@JvmName("logMessageOf")
fun String.logMessage(): String = formatLog(this)

val String.logMessage: String
    get() = formatLog(this)

/**
 * The text comes only from block and is written with Logger.d. The receiver is returned unchanged,
 * so this can sit inside a call chain.
 */
fun <T> T.logMessage(block: (T) -> String): T {
    Logger.d(formatLog(block(this)))
    return this
}

fun toLogMessage(message: String): String = formatLog(message)

@JvmName("toLogMessageOf")
fun String.toLogMessage(): String = formatLog(this)

fun formatLogMessage(message: String): String = formatLog(message)

fun describe(message: String): String = formatLog(message)
