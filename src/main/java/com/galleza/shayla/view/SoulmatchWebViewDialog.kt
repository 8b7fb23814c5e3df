/*
 * Shows a web page inside a bottom dialog whose height, title and URL come from the PanelInfo
 * passed in. onParentReady inflates the layout and wires the WebView to the shared web clients, to
 * this dialog as JavaScript bridge listener and to the header buttons; markEntered then loads the
 * URL once per showing. Calls from the page arrive through the JsBridgeListener methods, most of
 * which go straight to JsBridgeDefaults, while setRightButton builds a header button that calls
 * back into the page. On dismissal the optional callback gets the user's VIP flag, and the WebView
 * is blanked and destroyed.
 */
package com.galleza.shayla.view

import app.module.core.dialog.WebViewDialogCallback
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.base.android.ui.click.guard.ClickGuard
import app.common.webkit.AppWebChromeClient
import app.common.webkit.AppWebViewClient
import app.common.webkit.JsBridgeDefaults
import app.common.webkit.JsBridgeListener
import app.common.webkit.WebChromeListener
import app.common.webkit.model.LivePreInfo
import app.common.webkit.model.RightButtonInfo
import core.app.main.share.ShareInfo
import app.common.webkit.model.ShareRedPocketImageInfo
import app.common.webkit.model.TopTitleInfo
import app.common.webkit.model.WXEmpowerModel
import app.media.ViewJobBinder
import app.widget.PanelInfo
import app.widget.TickListener
import com.galleza.shayla.R
import com.quavatro.ingkee.common.widget.webkit.InKeWebView
import com.quavatro.ingkee.common.widget.webkit.bridge.InkeJsLoginModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SoulmatchWebViewDialog constructor(
    activity: FragmentActivity,
    private val decoration: PanelInfo,
    listener: TickListener? = null
) :
    BottomBaseDialog(activity, listener), JsBridgeListener {

    /**
     * Set only by the secondary constructor; when it is null, dismissal reports no result.
     */
    private var resultCallback: WebViewDialogCallback? = null

    /**
     * Used by callers that want a result on dismissal; this path passes no tick listener, so that
     * stays null.
     */
    constructor(activity: FragmentActivity, decoration: PanelInfo, callback: WebViewDialogCallback) : this(activity, decoration) {
        resultCallback = callback
    }

    /**
     * Handed to both the WebViewClient and the WebChromeClient built in onParentReady, so title
     * and close-button updates can come from either client.
     */
    private val webViewListener = object : WebChromeListener {
        // A page title only replaces the header text while decoration is visible; with decoration
        // hidden the title view stays gone.
        override fun onReceivedTitle(title: String?) {
            if (isParentInitialized() && decoration.isVisible()) {
                parentLayout.findViewById<TextView>(R.id.tvWebTitle)?.apply {
                    setText(title)
                }
            }
        }

        override fun onShowCloseBtn() {
            parentLayout.findViewById<ImageView>(R.id.ivClose)?.apply {
                // Each time this runs, the close icon is shown if the WebView has history to go
                // back to and hidden if not. For example, after following one link it appears, and
                // back on the first page it disappears.
                val canGoBack = parentLayout.findViewById<InKeWebView>(R.id.webView)?.canGoBack() == true
                if (canGoBack) {
                    if (!isShown) {
                        visibility = View.VISIBLE
                    }
                } else {
                    if (isShown) {
                        visibility = View.GONE
                    }
                }
            }

        }
    }

    /**
     * Each block looks the WebView up again by id, so every client, listener and flag lands on the
     * single WebView inflated from the layout.
     */
    override fun onParentReady(parent: FrameLayout) {
        View.inflate(context, R.layout.soulmatch_speed_dating_webview, parent)
        //region webview
        parent.findViewById<InKeWebView>(R.id.webView).also {
            val webViewClient = AppWebViewClient(activity, webViewListener, "")
            it.webViewClient = webViewClient
        }
        parent.findViewById<InKeWebView>(R.id.webView).also {
            val webChromeClient = AppWebChromeClient(activity, webViewListener)
            it.webChromeClient = webChromeClient
        }
        parent.findViewById<InKeWebView>(R.id.webView).also {
            it.setJsListener(this)

        }
        parent.findViewById<InKeWebView>(R.id.webView).apply {
            isLongClickable = true
            // Returning true consumes the long press, so the WebView's own long-press handling,
            // such as text selection, never starts.
            setOnLongClickListener { v ->
                val job = GlobalScope.launch(Dispatchers.Main) {
                }
                ViewJobBinder.bindJob(job, v)
                //屏蔽webview的长按响应
                true
            }
        }
        //endregion
        //region ui
        parent.findViewById<ConstraintLayout>(R.id.webDialogRootLayout).run {
            // Width fills the dialog while height comes from decoration, so the caller sets the
            // panel's size rather than the layout file.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                decoration.getHeight()
            )
        }
        // A hidden decoration removes the title view entirely; a visible one shows decoration's
        // title until the page reports its own through onReceivedTitle.
        if (!decoration.isVisible()) {
            parent.findViewById<TextView>(R.id.tvWebTitle)?.visibility = View.GONE
        } else {
            parent.findViewById<TextView>(R.id.tvWebTitle)?.visibility = View.VISIBLE
            parent.findViewById<TextView>(R.id.tvWebTitle)?.text = decoration.getTitle()
        }
        parent.findViewById<ImageButton>(R.id.ivBack).run {
            ViewJobBinder.prepareForClick(this)
            // The back button closes the whole dialog through jsClosePage instead of stepping back
            // in web history. Clicks that ClickGuard reports as blocked are dropped.
            setOnClickListener {
                if (ClickGuard.isBlocked(it)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    jsClosePage()
                }
                ViewJobBinder.bindJob(job, it)
            }
        }
        //endregion
    }

    /**
     * isEntered makes the URL load at most once until dismissWithoutStateCheck clears the flag. If
     * the parent layout is not ready, nothing loads, but super.markEntered still runs.
     */
    override fun markEntered() {
        if (isEntered) {
            return
        }

        if (isParentInitialized()) {
            parentLayout.findViewById<InKeWebView>(R.id.webView).run {
                loadUrl(decoration.getUrl())
            }
        }
        super.markEntered()
    }

    override fun dismissWithoutStateCheck() {
        super.dismissWithoutStateCheck()
        isEntered = false
        // Reports 1 when the current user is a VIP and 0 otherwise, including when there is no
        // current user.
        resultCallback?.onResult(if (UserModelRepositoryGlue.getCurrent().getUser()?.isVip == true) 1 else 0)
        if (isParentInitialized()) {
            parentLayout.findViewById<InKeWebView>(R.id.webView)?.apply {
                // Navigating to a blank page first stops the current page; its state is then
                // cleared and the WebView destroyed, after which this WebView must not be used
                // again.
                loadUrl("about:blank")
                clearAnimation()
                clearChildFocus(this)
                clearDisappearingChildren()
                clearFocus()
                clearFormData()
                clearHistory()
                clearMatches()
                // clearSslPreferences is skipped on KitKat and called on every other API level.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                    clearSslPreferences()
                }
                clearView()
                onPause()
                destroy()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Delegated to JsBridgeDefaults with this dialog passed in, as are most of the bridge calls
     * below.
     */
    override fun setTopTitle(topTitleInfo: TopTitleInfo?) = JsBridgeDefaults.setTopTitle(this, topTitleInfo)

    override fun setRightButton(info: RightButtonInfo) {
        // Type 1 shows an icon and type 0 a text label, and each hides the other with INVISIBLE,
        // which keeps its layout space. Any other type leaves both buttons as they are.
        when (info.button.type) {
            1 -> {
                parentLayout.findViewById<TextView>(R.id.tvRight)?.visibility = View.INVISIBLE
                parentLayout.findViewById<ImageButton>(R.id.ivRight)?.visibility = View.VISIBLE
                parentLayout.findViewById<ImageButton>(R.id.ivRight)?.apply {
                    ViewJobBinder.prepareForClick(this)
                    setOnClickListener {
                        if (ClickGuard.isBlocked(it)) {
                            return@setOnClickListener
                        }
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            // A click runs sendInkeJsInfo in the page with the
                            // onTitleRightButtonClick action; the icon and the text variant send
                            // the same message.
                            parentLayout.findViewById<InKeWebView>(R.id.webView)?.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')")
                        }
                        ViewJobBinder.bindJob(job, it)
                    }
                }
            }
            0 -> {
                parentLayout.findViewById<ImageButton>(R.id.ivRight)?.visibility = View.INVISIBLE
                parentLayout.findViewById<TextView>(R.id.tvRight)?.visibility = View.VISIBLE
                parentLayout.findViewById<TextView>(R.id.tvRight)?.text =
                    info.button.text
                parentLayout.findViewById<TextView>(R.id.tvRight)?.apply {
                    ViewJobBinder.prepareForClick(this)
                    setOnClickListener {
                        if (ClickGuard.isBlocked(it)) {
                            return@setOnClickListener
                        }
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            //按钮
                            parentLayout.findViewById<InKeWebView>(R.id.webView)?.loadUrl("javascript:sendInkeJsInfo('{\"action\":\"onTitleRightButtonClick\"}')")
                        }
                        ViewJobBinder.bindJob(job, it)
                    }
                }
            }
        }
    }

    override fun setShareInfo(info: ShareInfo?) {
        JsBridgeDefaults.setShareInfo(this, info)
    }

    override fun setShareRedPocketImageInfo(info: ShareRedPocketImageInfo?) = JsBridgeDefaults.setShareRedPocketImageInfo(this, info)

    override fun setWXEmpowerModel(model: WXEmpowerModel?) = JsBridgeDefaults.setWXEmpowerModel(this, model)

    override fun updateLivePreInfo(data: LivePreInfo?) = JsBridgeDefaults.updateLivePreInfo(this, data)

    override fun followAnchor() {
        JsBridgeDefaults.followAnchor(this)
    }

    /**
     * The page can close the dialog directly, and the header back button also goes through this
     * method.
     */
    override fun jsClosePage() {
        dismiss()
    }

    override fun jsLogin(model: InkeJsLoginModel?) = JsBridgeDefaults.jsLogin(this, model)


    override fun isFullScreenStatusBar(): Boolean = true

    /**
     * Cancelling first walks back through web history: if there is history, the WebView goes back
     * one step and the dialog stays open. Only on the first page does the base class's cancel
     * handling run.
     */
    override fun dismissIfCancelable() {
        if (isParentInitialized()) {
            parentLayout.findViewById<InKeWebView>(R.id.webView)?.also {
                val canGoBack = it.canGoBack()
                if (canGoBack) {
                    parentLayout.findViewById<InKeWebView>(R.id.webView)?.goBack()
                    return
                }
            }
        }
        super.dismissIfCancelable()
    }
}
