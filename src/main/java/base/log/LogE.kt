/*
 * Logs the string at error level through Logger.
 */
package base.log

import app.log.Logger

fun String.logE() = Logger.e(this)
