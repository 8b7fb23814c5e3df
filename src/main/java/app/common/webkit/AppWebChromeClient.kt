/*
 * Forwards each page title from the WebView to the optional WebChromeListener after the default
 * handling has run.
 */
package app.common.webkit

import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity

class AppWebChromeClient(
    private val activity: FragmentActivity?,
    private val listener: WebChromeListener?
) : WebChromeClient() {

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        listener?.onReceivedTitle(title)
    }
}
