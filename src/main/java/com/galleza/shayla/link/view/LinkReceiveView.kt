/*
 * Builds a full-width floating notice pinned to the top of the screen for an incoming link invite.
 * Its three controls (ignore, refuse and accept) each forward to LinkAlertManager from a
 * main-thread coroutine. setEnterAnimation arms a one-shot flag. The next applyLayoutParams call
 * uses that flag to choose the enter animation instead of the out animation. setUserName fills the
 * invite text with a possibly shortened name.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.shell.core.media.applyJobBinder
import app.media.bindToView
import com.galleza.shayla.BaseFloatView
import com.galleza.shayla.R
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.util.getViewStatusBarHeight
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LinkReceiveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFloatView(context, attrs, defStyleAttr) {

    /**
     * True only between a setEnterAnimation call and the next applyLayoutParams call.
     */
    private var pendingEnterAnim: Boolean = false

    override fun applyLayoutParams(layoutParams: WindowManager.LayoutParams) {
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.TOP
        layoutParams.windowAnimations = if (pendingEnterAnim) R.style.linkTopViewAnim else R.style.linkTopViewOutAnim
        // The flag is cleared after use, so a later layout-params pass falls back to the out
        // animation unless setEnterAnimation is called again first.
        pendingEnterAnim = false
    }

    init {
        setBackgroundResource(R.color.linkReceive)
        inflate(context, R.layout.layout_admin_notice, this)
        // Top padding equals the status bar height, so the content sits below the status bar while
        // the window is anchored with gravity TOP.
        setPadding(0, getViewStatusBarHeight(), 0, 0)
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val ignore = findViewById<TextView>(R.id.linkReceiveIgnore)
        ignore.applyJobBinder()
        // ClickGuard drops fast repeated taps; the launched job is then bound to this view, which
        // applyJobBinder prepared. Refuse and accept follow the same pattern.
        ignore.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                LinkAlertManager.ignoreInvite()
            }
            bindToView(job, view)
        }
        val refuse = findViewById<ImageView>(R.id.linkReceiveRefuse)
        refuse.applyJobBinder()
        refuse.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                LinkAlertManager.refuseInvite()
            }
            bindToView(job, view)
        }
        val accept = findViewById<ImageView>(R.id.linkReceiveAccept)
        accept.applyJobBinder()
        accept.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                LinkAlertManager.acceptInvite()
            }
            bindToView(job, view)
        }
    }

    fun setEnterAnimation() {
        pendingEnterAnim = true
    }

    fun setUserName(userName: String) {
        var shownName = userName
        // Names longer than 9 characters become their first 8 characters plus an ellipsis, so a
        // 12-character name shows as 9 characters, and a name of exactly 9 characters is shown
        // unchanged.
        if (shownName.length > 9) {
            shownName = userName.substring(0, 8) + "…"
        }
        findViewById<TextView>(R.id.linkReceiveText).text =
            ResourceUtil.getString(R.string.linkChanReceiveInviteUserTip, shownName)
    }
}
