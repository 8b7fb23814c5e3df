/*
 * Executor that posts each runnable to the activity's main handler, so compile work starts on that
 * thread.
 */
package com.galleza.shayla.voice

import java.util.concurrent.Executor

class MainThreadExecutor(private val prepareFunc: AccompanyPrepareFunc) : Executor {
    override fun execute(runnable: Runnable) {
        VoiceCardCreateActivity.mainHandlerOf(prepareFunc.activity).post(runnable)
    }
}
