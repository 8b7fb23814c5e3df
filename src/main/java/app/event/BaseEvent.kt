/*
 * Listener that registers itself with EventDispatcher under its event and type when constructed,
 * forwards only non-null data to onEventData, and unregisters through unregister.
 */
package app.event

import core.event.EventDispatcher
import core.event.listener.EventListener
import org.json.JSONObject

abstract class BaseEvent(val event: String = "", val type: String = "") : EventListener {

    init {
        EventDispatcher.register(event, type, this)
    }


    abstract fun onEventData(data: JSONObject)

    override fun onEvent(data: JSONObject?) {
        if (data != null) {
            onEventData(data)
        }
    }

    fun unregister() {
        EventDispatcher.unregister(this)
    }

}
