/*
 * Logs a warning for a failed portrait-check request; the companion holds one shared instance,
 * since the action keeps no state.
 */
package com.galleza.shayla.viewmodel

import app.log.Logger
import rx.functions.Action1

class RecUserPortraitErrorAction : Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        Logger.warn("SignUpViewModel", "rec user portrait error.")
    }

    companion object {
        val errorAction = RecUserPortraitErrorAction()
    }
}
