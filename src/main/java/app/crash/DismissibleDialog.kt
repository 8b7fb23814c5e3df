package app.crash

/** A dialog which can be dismissed. */
interface DismissibleDialog {
    /** Called to dismiss the dialog. */
    fun dismiss()

    /** A listener for listening DismissibleDialog event. */
    interface DismissListener {
        fun onShow() {
        }

        // Defaults to false, and onShow defaults to doing nothing.
        fun onDismiss(): Boolean = false
    }
}
