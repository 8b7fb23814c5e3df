/*
 * Static logging shortcuts: d forwards to Logger.d, and record forwards to Logger.info.
 */
package app.base.lib.log

import app.log.Logger

object KLog {

    @JvmStatic
    fun d(message: String) {
        Logger.d(message)
    }

    @JvmStatic
    fun record(message: String) {
        Logger.info(message)
    }
}
