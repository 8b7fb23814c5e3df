/*
 * Logs the string at info level through Logger.
 */
package base.log

import app.log.Logger

fun String.logI() = Logger.i(this)
