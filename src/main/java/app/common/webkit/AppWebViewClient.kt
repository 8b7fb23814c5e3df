/*
 * After the default handling, asks the listener to show its close button when a page finishes
 * loading and whenever the visited history changes, so later navigations trigger it too.
 */
package app.common.webkit

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity

class AppWebViewClient(
    private val activity: FragmentActivity?,
    private val listener: WebChromeListener?,
    private val from: String
) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        listener?.onShowCloseBtn()
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        listener?.onShowCloseBtn()
    }
}
