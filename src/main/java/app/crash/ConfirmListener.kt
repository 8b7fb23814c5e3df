/*
 * Callback pair for a confirm or cancel choice; implementers must handle both outcomes.
 */
package app.crash

interface ConfirmListener {
    fun onConfirm()

    fun onCancel()
}
