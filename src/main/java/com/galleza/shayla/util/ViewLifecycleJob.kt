/*
 * Ties a coroutine Job to a view's window attachment: an attached view gets a detach listener, and
 * a detached view cancels the job at once. Detaching cancels it, and completion from any cause
 * removes the listener.
 */
package com.galleza.shayla.util

import android.view.View
import androidx.core.view.ViewCompat
import kotlinx.coroutines.Job

// Job that is cancelled when the view is detached from its window
class ViewLifecycleJob(
    private val view: View,
    wrapped: Job
) : Job by wrapped, View.OnAttachStateChangeListener {
    init {
        if (ViewCompat.isAttachedToWindow(view)) {
            view.addOnAttachStateChangeListener(this)
        } else {
            cancel()
        }
        invokeOnCompletion { view.removeOnAttachStateChangeListener(this) }
    }

    override fun onViewAttachedToWindow(v: View?) {
    }

    override fun onViewDetachedFromWindow(v: View?) {
        cancel()
        view.removeOnAttachStateChangeListener(this)
    }
}
