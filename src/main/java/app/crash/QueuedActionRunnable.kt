/*
 * Runnable wrapper that executes the captured lambda when run.
 */
package app.crash

class QueuedActionRunnable(private val action: () -> Unit) : Runnable{
    override fun run() {
        action()
    }
}
