/*
 * Adapts a no-argument lambda to Runnable; run simply invokes it.
 */
package app.family.action

class ActionRunnable(private val block: () -> Unit) : Runnable {
    override fun run() {
        block.invoke()
    }
}
