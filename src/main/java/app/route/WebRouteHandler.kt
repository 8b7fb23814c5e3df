/*
 * Opens an in-app web page for the web route, which needs login, taking the target from the url
 * query value and tagging it with from when given.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.log.Logger
import app.sdk.base.config.host.HostConfig
import com.galleza.shayla.withLogTag
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam

class WebRouteHandler : RouteHandler() {
    override fun handle(
        context: Context,
        inkeUri: Uri,
        liveData: Any?,
        flag: MutableLiveData<Boolean>
    ) {
        Logger.d("uri = $inkeUri".withLogTag())
        val url: String = inkeUri.getQueryParameter("url") ?: ""
        val from: String = inkeUri.getQueryParameter("from") ?: ""
        val scheme = Uri.parse(HostConfig.getUrl(url)).scheme
        // The scheme comes from HostConfig.getUrl's result while the raw url is opened; blank or
        // non-http(s) targets open nothing, yet flag still becomes true.
        if (url.isNotBlank() && (scheme == "http" || scheme == "https")) {
            val param = WebKitParam(url, true)
            // Any from= text already in the url, even inside another name, skips this append.
            if (param.url.contains("from=").not() && from.isNotBlank()) {
                param.url = Uri.parse(param.url).buildUpon().appendQueryParameter("from", from).build().toString()
            }
            InKeWebActivity.openLinkNoLimit(context, param)
        }
        flag.value = true
    }

    override val name: String
        get() = "web"
    override val isLoginRequired: Boolean
        get() = true
}
