package com.galleza.shayla

import app.log.Logger

/** Logs at debug level; the message is built only when called. */
inline fun debug(message: () -> String) {
    Logger.debug(message())
}

fun String.loge() {
    Logger.error(this)
}
