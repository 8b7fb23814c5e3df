package core.event

import core.event.listener.EventListener
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the long connection's messages to the listeners registered for their event and type.
 */
object EventDispatcher {

    private class Registration(val event: String, val type: String, val listener: EventListener)

    private val registrations = CopyOnWriteArrayList<Registration>()

    @JvmStatic
    fun register(event: String, type: String, listener: EventListener) {
        registrations.add(Registration(event, type, listener))
    }

    @JvmStatic
    fun unregister(listener: EventListener) {
        registrations.removeAll { it.listener === listener }
    }

    @JvmStatic
    fun dispatch(event: String, type: String, data: JSONObject?) {
        registrations.filter { it.event == event && it.type == type }.forEach {
            it.listener.onEvent(data)
        }
    }
}
