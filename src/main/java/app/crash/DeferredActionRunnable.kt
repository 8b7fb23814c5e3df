/*
 * Runnable adapter whose run simply calls the lambda given at construction.
 */
package app.crash

class DeferredActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
