/*
 * Error callback that writes an exception's message to the app logger.
 */
package com.galleza.imagepipeline

import app.log.Logger

object OptimizeErrorLogger : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        Logger.error(exception.message)
    }
}
