/*
 * Receives a pushed message as a JSONObject, which may be null.
 */
package app.push.client.message.listener

import org.json.JSONObject

interface MessageReceiver {
    fun onNewMsg(message: JSONObject?)
}
