package app.module.core.dialog

/** Told when a web dialog closes: 1 when the user is VIP by then, else 0. */
interface WebViewDialogCallback {
    fun onResult(vipStatus: Int)
}
