// Stand-in for the long-connection client SDK's socket (not served): each message goes to the stub
// server's /conn/message (at the setting shayla.server) for the connected user, off the main thread,
// and the server's reply comes back to the message's callback on the main thread. The server keeps
// no history for a channel, so a history query succeeds at once.
package sdk.conn.client.launch

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import sdk.conn.client.message.sender.SocketMessage
import java.net.HttpURLConnection
import java.net.URL

class ServerConnection(private val uid: Int) : HistoryConnection {

    private val main = Handler(Looper.getMainLooper())

    override fun queryHistory(channel: String, callback: HistoryConnection.HistoryCallback) {
        main.post { callback.onSuccess() }
    }

    override fun send(message: SocketMessage) {
        val body = JSONObject().put("uid", uid).put("cmd", message.cmd.intValue()).put("data", message.data)
        Thread({
            try {
                val reply = JSONObject(post(body.toString()))
                main.post { message.callback?.onSuccess(reply) }
            } catch (e: Exception) {
                main.post { message.callback?.onFail(-1, e) }
            }
        }, "conn-send-$uid").start()
    }

    private fun post(body: String): String {
        val server = System.getProperty("shayla.server", System.getenv("SHAYLA_SERVER"))
        val connection = URL("$server/conn/message").openConnection() as HttpURLConnection
        connection.connectTimeout = 1000
        connection.readTimeout = 2000
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        try {
            connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            connection.disconnect()
        }
    }
}
