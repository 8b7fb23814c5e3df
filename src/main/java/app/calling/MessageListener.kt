/*
 * Callers pass a message's type, sender, recipient and JSON body, and getLive gives the live id
 * the listener belongs to.
 */
package app.calling

import org.json.JSONObject

// 监听消息的回调接口
interface MessageListener {
    fun onMessageArrival(type: String, from: String, to: String, msg: JSONObject)
    fun getLive(): String
}
