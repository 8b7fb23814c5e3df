package app.push.client.dispatch

import app.push.client.message.listener.MessageReceiver
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each message of the long connection to the receivers registered for its type and sub
 * type; "*" registers for every type or every sub type.
 */
object MessageDispatcher {

    const val ANY = "*"

    private class Registration(val type: String, val subType: String, val receiver: MessageReceiver) {
        fun matches(type: String, subType: String): Boolean =
            (this.type == ANY || this.type == type) && (this.subType == ANY || this.subType == subType)
    }

    private val registrations = CopyOnWriteArrayList<Registration>()

    @JvmStatic
    fun register(type: String, subType: String, receiver: MessageReceiver) {
        registrations.add(Registration(type, subType, receiver))
    }

    @JvmStatic
    fun unregister(receiver: MessageReceiver) {
        registrations.removeAll { it.receiver === receiver }
    }

    @JvmStatic
    fun dispatch(type: String, subType: String, message: JSONObject?) {
        registrations.filter { it.matches(type, subType) }.forEach { it.receiver.onNewMsg(message) }
    }
}
