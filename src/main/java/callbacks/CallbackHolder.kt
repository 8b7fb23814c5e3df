/*
 * Holds one shared, replaceable callback for string events.
 */
package callbacks

object CallbackHolder {
    interface Callback {
        fun onEvent(event: String)
    }

    /**
     * Volatile, so a callback set on one thread is seen by other threads.
     */
    @Volatile
    var callback: Callback? = null
}
