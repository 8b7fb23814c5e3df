// Stand-in for the long-connection client SDK (not served): a command with its JSON body.
package sdk.conn.client.message.sender

import com.inke.conn.core.uint.UInt16
import org.json.JSONObject

class SocketMessage private constructor(val cmd: UInt16, val data: JSONObject) {

    var callback: SocketCallback? = null

    fun build(): SocketMessage = this

    companion object {
        @JvmStatic
        fun create(cmd: UInt16, data: JSONObject): SocketMessage = SocketMessage(cmd, data)
    }
}
