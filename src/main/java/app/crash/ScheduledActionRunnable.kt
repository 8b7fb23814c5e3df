/*
 * Adapts a Kotlin function to Runnable by calling it from run.
 */
package app.crash

class ScheduledActionRunnable(private val action: () -> Unit): Runnable{
    override fun run() {
        action()
    }
}
