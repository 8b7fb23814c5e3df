// Stand-in for the long-connection client SDK (not served): sends through the launcher's connection.
package sdk.conn.client.message.sender

import sdk.conn.facade.ConnFacade

abstract class BaseSender {

    abstract val socketCallback: SocketCallback

    @Volatile
    private var closed = false

    fun send(message: SocketMessage) {
        val connection = ConnFacade.getInstance().launcher.connection
        if (closed || connection == null) {
            message.callback?.onFail(-1, IllegalStateException("no connection"))
            return
        }
        connection.send(message)
    }

    fun disconnect() {
        closed = true
    }
}
