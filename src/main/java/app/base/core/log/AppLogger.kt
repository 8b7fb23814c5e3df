/*
 * Static debug logging that forwards a nullable message to Logger.
 */
package app.base.core.log

import app.log.Logger

object AppLogger {

    @JvmStatic
    fun d(message: String?) = Logger.d(message)
}
