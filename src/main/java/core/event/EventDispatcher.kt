/*
 * Each EventListener is wrapped once and the wrapper is reused for every event and type pair it
 * registers. unregister therefore removes that single receiver from the dispatcher, and a listener
 * that was never registered is ignored.
 */
package core.event

import app.push.client.dispatch.MessageDispatcher
import app.push.client.message.listener.MessageReceiver
import core.event.listener.EventListener
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Registers event listeners with the long connection's message dispatcher, by event and type.
 */
object EventDispatcher {

    /**
     * Forwards each pushed message, possibly null, to the listener unchanged.
     */
    private class ListenerReceiver(private val listener: EventListener) : MessageReceiver {
        override fun onNewMsg(message: JSONObject?) {
            listener.onEvent(message)
        }
    }

    private val receivers = ConcurrentHashMap<EventListener, ListenerReceiver>()

    @JvmStatic
    fun register(event: String, type: String, listener: EventListener) {
        val receiver = receivers.getOrPut(listener) { ListenerReceiver(listener) }
        MessageDispatcher.register(event, type, receiver)
    }

    @JvmStatic
    fun unregister(listener: EventListener) {
        receivers.remove(listener)?.let { MessageDispatcher.unregister(it) }
    }
}
