package com.galleza.shayla

fun formatLog(message: String): String = withLogPrefix(message)

fun String.formatMessage(): String = withLogPrefix(this)

fun String.toLogMessage(): String = withLogPrefix(this)
