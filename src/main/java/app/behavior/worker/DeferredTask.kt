/*
 * Wraps a lambda as a Runnable; run invokes it directly, nothing more.
 */
package app.behavior.worker

class DeferredTask(val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
