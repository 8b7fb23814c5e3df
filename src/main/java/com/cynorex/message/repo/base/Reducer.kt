/*
 * Runs each action as a coroutine on the repo scope, replaces the held state with the action's
 * result and stamps it with an increasing version.
 */
package com.cynorex.message.repo.base

import com.cynorex.message.repo.ImRepo
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sdk.chat.core.store.redux.ReduxAction
import sdk.chat.core.store.redux.ReduxState

abstract class Reducer<T, E : ReduxState<T>> {

    var version: Long = 0

    abstract var state: E

    /**
     * The lock covers only launching the job and is released before the action body runs.
     */
    @Synchronized
    fun reduce(action: ReduxAction<T, E>) = GlobalScope.launch(ImRepo.scope) {
        val newState = try {
            action.perform(state)
        } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("私信库异常", e))
            /*
               fallback，出现异常，返回原来的状态
             */
            state
        }
        // Only a differing state is stored and stamped; with version 4, it becomes 5 and is
        // written into the new state.
        if (newState != state) {
            state = newState
            state.version = ++version
        }
        state
    }
}
