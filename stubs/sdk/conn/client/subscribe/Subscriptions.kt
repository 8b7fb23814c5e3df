// Stand-in for the long-connection client SDK (not served): the channels this client listens to.
package sdk.conn.client.subscribe

import java.util.concurrent.CopyOnWriteArraySet

object Subscriptions {

    private val channels = CopyOnWriteArraySet<String>()

    @JvmStatic
    fun subscribe(channel: String) {
        channels.add(channel)
    }

    @JvmStatic
    fun unsubscribe(channel: String) {
        channels.remove(channel)
    }
}
