/*
 * Callback that a login view reports through: reset, refresh, dismiss, and a result carrying
 * status and message strings.
 */
package app.callback

interface LoginViewCallback {

    fun onReset()

    fun onRefresh()

    fun onDismiss()

    fun onResult(status: String, message: String)
}
