/*
 * Receives page titles from AppWebChromeClient and close-button requests from AppWebViewClient.
 */
package app.common.webkit

interface WebChromeListener {
    fun onReceivedTitle(title: String?)

    fun onShowCloseBtn()
}
