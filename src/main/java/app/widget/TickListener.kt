package app.widget

/**
 * Receives the index of the selected tick.
 */
fun interface TickListener {
    fun onTick(selectedIndex: Int)

    /**
     * Empty companion object, so extension functions can be declared on TickListener.Companion.
     */
    companion object
}
