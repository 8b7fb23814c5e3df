package app

import app.alert.AlertMessageCenter

/**
 * Work done once the main process is ready: the server's alert messages (topic "s.warn") are
 * listened to from here on.
 */
object StartupTasks {

    @JvmStatic
    fun run() {
        AlertMessageCenter.register()
    }
}
