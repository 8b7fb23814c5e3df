package app.discover

/**
 * Adapts a Kotlin lambda to Runnable, invoking it on every run.
 */
class ActionTask(private val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }
}
