/*
 * Callback for a pushed event, where data is the raw JSON message or null.
 */
package core.event.listener

import org.json.JSONObject

interface EventListener {
    fun onEvent(data: JSONObject?)
}
