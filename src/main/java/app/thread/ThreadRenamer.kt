/*
 * Sets a thread's name, exposed to Java as a static method.
 */
package app.thread

object ThreadRenamer {

    @JvmStatic
    fun setThreadName(thread: Thread, name: String) {
        thread.name = name
    }
}
