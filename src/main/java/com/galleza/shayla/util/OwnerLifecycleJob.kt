/*
 * Ties a coroutine Job to a LifecycleOwner. Every Job call is delegated to the wrapped job, and
 * destroy runs on the owner's ON_DESTROY event or when the job completes. The observer is
 * registered only if the owner is at least CREATED; otherwise the job is cancelled at once.
 */
package com.galleza.shayla.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean

// Job that is cancelled when its lifecycle owner is destroyed
class OwnerLifecycleJob(
    private val owner: LifecycleOwner,
    wrapped: Job
) : Job by wrapped, LifecycleObserver {

    private val flag: AtomicBoolean by lazy { AtomicBoolean(false) }
    private val lifecycle get() = owner.lifecycle
    private val currentState get() = lifecycle.currentState

    init {
        if (currentState.isAtLeast(Lifecycle.State.CREATED)) {
            lifecycle.addObserver(this)
        } else {
            cancel()
        }
        // Completion for any reason, including outside cancellation, also goes through destroy, so
        // the observer is removed either way.
        invokeOnCompletion { destroy() }
    }

    @Synchronized
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Only the first call does the cleanup
        if (!flag.compareAndSet(false, true)) return

        if (this.isActive) {
            cancel()
        }

        try {
            lifecycle.removeObserver(this)
        } catch (e: Exception) {
        }
    }
}
