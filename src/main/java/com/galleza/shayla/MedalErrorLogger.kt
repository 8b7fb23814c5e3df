/*
 * Logs a fixed message for any failed medal request, ignoring the throwable's details.
 */
package com.galleza.shayla

import app.log.Logger
import rx.functions.Action1

object MedalErrorLogger : Action1<Throwable> {
    override fun call(error: Throwable?) {
        Logger.error("Get User Honors fail".logMessage)
    }
}
