// Stand-in for the long-connection client SDK (not served): sends through the launcher's connection.
package sdk.conn.client.message.sender

import sdk.conn.facade.ConnFacade

abstract class BaseSender {

    abstract val socketCallback: SocketCallback

    fun send(message: SocketMessage) {
        val connection = ConnFacade.getInstance().launcher.connection
        if (connection == null) {
            message.callback?.onFail(-1, IllegalStateException("no connection"))
            return
        }
        connection.send(message)
    }

    /** Receiving stops with the room's subscription (Subscriptions); its callers still send their leave through it. */
    fun disconnect() {
    }
}
