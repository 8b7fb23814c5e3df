/*
 * Handlers run in order until one returns true, which handle then returns.
 */
package app.net.result

import java.util.concurrent.CopyOnWriteArrayList

object ErrorHandlers {
    @JvmField
    val handlers: MutableList<(Any?) -> Boolean> = CopyOnWriteArrayList()

    @JvmStatic
    fun handle(response: Any?): Boolean = handlers.any { it(response) }
}
