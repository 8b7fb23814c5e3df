/*
 * Wraps a Kotlin lambda as a Runnable that calls it on run.
 */
package app.family.task

class InvokeRunnable(private val block: () -> Unit) : Runnable {
    override fun run() {
        block.invoke()
    }
}
