// Stand-in for the long-connection client SDK (not served): result callback of one sent message.
package sdk.conn.client.message.sender

import org.json.JSONObject

interface SocketCallback {

    fun onFail(errno: Int, throwable: Throwable?)

    fun onSuccess(success: JSONObject?)
}
