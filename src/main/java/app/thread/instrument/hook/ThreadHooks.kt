/*
 * Renames the given thread, exposed to Java as a static method.
 */
package app.thread.instrument.hook

object ThreadHooks {

    @JvmStatic
    fun rename(thread: Thread, name: String) {
        thread.name = name
    }
}
