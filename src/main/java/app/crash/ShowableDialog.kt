package app.crash

/** A dialog which can be shown. */
interface ShowableDialog {
    /**
     * Registers a callback; when it fires is left to each implementation.
     */
    fun setOnShowCallback(callback: () -> Unit)

    /** Show the dialog. */
    fun show()
}
