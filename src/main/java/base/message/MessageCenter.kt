package base.message

import app.push.client.dispatch.MessageDispatcher
import app.push.client.message.listener.MessageReceiver
import base.event.listener.MessageListener
import org.json.JSONObject

/**
 * Hands the long connection's messages of one type (and sub type, "*" for all) to a listener.
 */
object MessageCenter {

    @JvmStatic
    fun subscribe(type: String, subType: String, listener: MessageListener) {
        MessageDispatcher.register(type, subType, object : MessageReceiver {
            override fun onNewMsg(message: JSONObject?) {
                message?.let { listener.onMessage(it) }
            }
        })
    }
}
