/*
 * Wraps a Kotlin lambda as a Runnable that invokes it on run.
 */
package app.crash

class AsyncActionRunnable(private val action: () -> Unit) : Runnable{
    override fun run() {
        action()
    }
}
