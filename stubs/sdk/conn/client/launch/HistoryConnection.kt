// Stand-in for the long-connection client SDK (not served): the open connection a launcher holds.
package sdk.conn.client.launch

import sdk.conn.client.message.sender.SocketMessage

interface HistoryConnection {

    fun queryHistory(channel: String, callback: HistoryCallback)

    fun send(message: SocketMessage)

    interface HistoryCallback {

        fun onFail(code: Int, cause: Throwable?)

        fun onSuccess()
    }
}
