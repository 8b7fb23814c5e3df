/*
 * Singleton that keeps the most recently attached Activity through a weak reference, so holding it
 * does not stop that activity from being collected. attach replaces the reference and raises both
 * counters; release and detach clear the reference only when given the activity it still holds,
 * then each lowers its own counter.
 */
package app.activity

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

object ActivityTracker {

    @JvmField
    val instance: ActivityTracker = this

    private val activityCount = AtomicInteger(0)
    /**
     * Incremented on attach, decremented on release.
     */
    var refCount = AtomicInteger(0)
        private set

    /**
     * Returns the last attached activity that has not been released or detached.
     */
    val activity: Activity?
        get() = activityRef?.get()

    private var activityRef: WeakReference<Activity>? = null

    fun release(context: Activity) {
        if (activityRef?.get() == context) {
            activityRef?.clear()
            activityRef = null
        }
        refCount.decrementAndGet()
    }

    fun attach(context: Activity) {
        activityRef = WeakReference(context)
        activityCount.incrementAndGet()
        refCount.incrementAndGet()
    }

    fun detach(context: Activity) {
        if (activityRef?.get() == context) {
            activityRef?.clear()
            activityRef = null
        }
        activityCount.decrementAndGet()
    }
}
