/*
 * Adapts a Kotlin lambda to Runnable; run calls it on the caller's thread.
 */
package app.behavior.task

class InvokeTask(val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
