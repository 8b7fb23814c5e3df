/*
 * Callback that receives one message as a JSON object.
 */
package base.event.listener

import org.json.JSONObject

interface MessageListener {
    fun onMessage(message: JSONObject)
}
