/*
 * One shared EventTracker keeps listeners for each integer event type and calls them on the main
 * thread. Posting from any thread queues a single runnable that calls each listener for that type
 * in turn.
 */
package app.base.core.module.event

import android.os.Handler
import android.os.Looper
import app.log.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class EventTracker private constructor() {

    private val listeners = ConcurrentHashMap<Int, CopyOnWriteArrayList<EventListener>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(type: Int, listener: EventListener) {
        val list = listeners.getOrPut(type) { CopyOnWriteArrayList() }
        // addIfAbsent makes registering the same listener twice for a type a no-op.
        list.addIfAbsent(listener)
    }

    fun unregister(type: Int, listener: EventListener) {
        listeners[type]?.remove(listener)
    }

    fun post(type: Int, flag: Int, pid: Int, tag: Any?) {
        // A type with no listeners is dropped before anything is posted. The list is read when the
        // runnable runs, so listeners added or removed in between are included or left out.
        val list = listeners[type] ?: return
        mainHandler.post {
            list.forEach { it.handleMessage(type, flag, pid, tag) }
        }
    }

    fun trackEvent(type: Int, flag: Int, pid: Int, message: String) {
        // Logs the event, then posts it with the message as its tag.
        Logger.d("event $type/$flag/$pid: $message")
        post(type, flag, pid, message)
    }

    companion object {
        private val instance = EventTracker()

        @JvmStatic
        fun getInstance(): EventTracker = instance
    }
}
