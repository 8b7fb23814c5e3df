// Stand-in for the long-connection client SDK (not served). No socket is opened here: the host
// (the app's connection component or a test) sets launcher.connection; until then nothing is sent.
package sdk.conn.facade

import sdk.conn.client.launch.HistoryConnection

class ConnFacade private constructor() {

    val launcher = Launcher()

    class Launcher {
        @Volatile
        var connection: HistoryConnection? = null
    }

    companion object {
        private val instance = ConnFacade()

        @JvmStatic
        fun getInstance(): ConnFacade = instance
    }
}
