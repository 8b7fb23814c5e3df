package com.quavatro.ingkee.common.widget.webkit

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import app.common.webkit.JsBridgeListener
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsBridge

open class InKeWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    val javaScript = InkeJsBridge(this)

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        addJavascriptInterface(javaScript, InkeJsBridge.NAME)
    }

    fun setJsListener(listener: JsBridgeListener?) {
        javaScript.listener = listener
    }
}
