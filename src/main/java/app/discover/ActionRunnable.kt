package app.discover

/**
 * Wraps a lambda as a Runnable; each run call invokes it once.
 */
class ActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }
}
