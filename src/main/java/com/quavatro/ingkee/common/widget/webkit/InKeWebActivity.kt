package com.quavatro.ingkee.common.widget.webkit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.sdk.base.config.host.HostConfig
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam

open class InKeWebActivity : AppCompatActivity() {

    lateinit var webView: InKeWebView
        private set

    var param: WebKitParam? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val param = intent?.getSerializableExtra(EXTRA_PARAM) as? WebKitParam
        if (param == null || param.url.isEmpty()) {
            finish()
            return
        }
        this.param = param
        webView = InKeWebView(this)
        SoulmatchJavaScript(webView).also { webView.addJavascriptInterface(it, it.bridge) }
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (param.useWebTitle && !title.isNullOrEmpty()) {
                    setTitle(title)
                }
            }
        }
        if (!param.canLongClick) {
            webView.isLongClickable = false
            webView.setOnLongClickListener { true }
        }
        if (!param.useWebTitle) {
            title = param.title
        }
        setContentView(webView)
        webView.loadUrl(HostConfig.getUrl(param.url))
    }

    override fun onResume() {
        super.onResume()
        if (::webView.isInitialized) {
            webView.onResume()
        }
    }

    override fun onPause() {
        if (::webView.isInitialized) {
            webView.onPause()
        }
        super.onPause()
    }

    override fun onBackPressed() {
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        if (::webView.isInitialized) {
            webView.stopLoading()
            webView.destroy()
        }
        super.onDestroy()
    }

    companion object {
        const val EXTRA_PARAM = "web_kit_param"

        private const val REPEAT_INTERVAL_MS = 1000L

        private var lastUrl: String? = null
        private var lastOpenTime = 0L

        @JvmStatic
        fun createIntent(context: Context, param: WebKitParam): Intent =
            Intent(context, InKeWebActivity::class.java).apply {
                putExtra(EXTRA_PARAM, param)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }

        @JvmStatic
        fun openLink(context: Context?, url: String?) {
            if (url.isNullOrEmpty()) {
                return
            }
            openLink(context, WebKitParam(url, true))
        }

        @JvmStatic
        fun openLink(context: Context?, param: WebKitParam?) {
            if (context == null || param == null || param.url.isEmpty()) {
                return
            }
            val now = SystemClock.elapsedRealtime()
            if (param.url == lastUrl && now - lastOpenTime < REPEAT_INTERVAL_MS) {
                return
            }
            lastUrl = param.url
            lastOpenTime = now
            context.startActivity(createIntent(context, param))
        }

        @JvmStatic
        fun openLinkNoLimit(context: Context?, url: String?) {
            if (url.isNullOrEmpty()) {
                return
            }
            openLinkNoLimit(context, WebKitParam(url, true))
        }

        @JvmStatic
        fun openLinkNoLimit(context: Context?, param: WebKitParam?) {
            if (context == null || param == null || param.url.isEmpty()) {
                return
            }
            context.startActivity(createIntent(context, param))
        }

        @JvmStatic
        fun openLinkWithResult(activity: Activity?, url: String?, requestCode: Int) {
            if (url.isNullOrEmpty()) {
                return
            }
            openLinkWithResult(activity, WebKitParam(url, true), requestCode)
        }

        @JvmStatic
        fun openLinkWithResult(activity: Activity?, param: WebKitParam?, requestCode: Int) {
            if (activity == null || param == null || param.url.isEmpty()) {
                return
            }
            activity.startActivityForResult(createIntent(activity, param), requestCode)
        }
    }
}
