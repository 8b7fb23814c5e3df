/*
 * Runnable that forwards run to the stored lambda, for posting Kotlin code.
 */
package app.crash

class PostActionRunnable(private val action: () -> Unit) : Runnable{
    override fun run() {
        action()
    }
}
