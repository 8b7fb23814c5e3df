/*
 * Hosts a SpineView and ties its lifetime to this layout's window attachment and visibility.
 * Attaching or becoming visible registers a one-shot global layout listener, and the first layout
 * pass then builds the SpineView, sizes the first child, hooks up the completion listener and
 * plays any pending bundle. Detaching or hiding tears the SpineView down and removes all children,
 * and resets spineStarted so the next attach or show starts over. playSpine works before the
 * SpineView exists by storing the path for initSpine to replay. Exceptions from the spine calls
 * are reported to CrashReport, not rethrown.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import app.widget.SpineView
import app.log.Logger
import base.screen.ScreenUtil
import com.galleza.shayla.formatLog
import com.tencent.bugly.crashreport.CrashReport
import org.cocos2dx.lib.SpineHeadEntity

class SpineControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Last path passed to playSpine, kept so initSpine can start it if playback was requested
     * before the SpineView existed; blank means nothing to play.
     */
    private var bundlePath: String = ""
    private var cocosView: SpineView? = null
    /**
     * Set when the layout listener is registered, so a second attach or visibility event can't
     * register it again; cleared by release and detach.
     */
    private var spineStarted = false

    // Creates the spine view once the first layout pass is done
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            Logger.log(formatLog("cocosSpineView OnGlobalLayoutListener"))
            initSpine()
        }
    }

    /**
     * The listener is removed first because global layout fires on every layout pass, and the view
     * must be built only once per registration.
     */
    private fun initSpine() {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        // Exits any earlier SpineView before replacing it.
        this.cocosView?.let {
            it.doExitView()
            this.cocosView = null
        }
        // The SpineView gets the screen width, not this layout's measured width.
        var width = ScreenUtil.getScreenWidth(context)
        cocosView = SpineView(context, this, width)

        // Stretches the first child to this layout's measured height and pins it to the bottom;
        // the cast requires FrameLayout.LayoutParams.
        if (childCount > 0) {
            val view = this.getChildAt(0)
            (view.layoutParams as LayoutParams).also {
                it.height = measuredHeight
                it.gravity = Gravity.BOTTOM
            }
        }

        // Reapplies a listener that was set while no SpineView existed.
        this.cocosView?.setCompleteListener(this.completeLis)

        // Plays a path stored by a playSpine call that came before the view was built; the
        // loadInfo from that call is not kept.
        if (!bundlePath.isNullOrBlank()) {
            try {
                cocosView?.runAnim(bundlePath, null)
            } catch (e: Exception) {
                CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
            }
        }
    }

    /**
     * With no SpineView yet, only the path is stored. Otherwise the current animation is cleared
     * and the first child is laid out at full size before the new bundle runs.
     */
    fun playSpine(bundlePath: String, loadInfo: List<SpineHeadEntity>? = null) {
        this.bundlePath = bundlePath
        if (cocosView == null) return
        pauseSpine()
        if (childCount > 0) {
            val view = this.getChildAt(0)
            view.layout(0, 0, measuredWidth, measuredHeight)
        }
        try {
            cocosView?.runAnim(bundlePath, loadInfo)
        } catch (e: Exception) {
            CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
        }
    }

    fun releaseSpine() {
        this.cocosView?.let {
            try {
                it.exitView()
            } catch (e: Exception) {
                CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
            }
            this.cocosView = null
            spineStarted = false
            removeAllViews()
        }
    }

    fun pauseSpine() {
        this.cocosView?.let {
            try {
                it.clearAnim()
            } catch (e: Exception) {
                CrashReport.postCatchedException(Exception("cocosSpineView exitView", e))
            }
        }
    }

    /**
     * The setter forwards to the live SpineView, and the backing field keeps the listener for
     * views built later in initSpine.
     */
    var completeLis: ((String) -> Unit)? = null
        set(value) {
            cocosView?.setCompleteListener(value)
            field = value
        }

    /**
     * Runs the listener whenever an animation finishes, whatever its name.
     */
    fun setCompleteLis(listener: () -> Unit) {
        // Wraps the listener so it ignores the animation name it is given.
        completeLis = { listener() }
    }

    fun initSpineIfReady() {
        // Both attach and visibility call this; the flag makes the second call a no-op.
        if (spineStarted.not() && isAttachedToWindow) {
            spineStarted = true
            Logger.log(formatLog("cocosSpineView tryInitSpine"))
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initSpineIfReady()
    }

    override fun onDetachedFromWindow() {
        // Also covers a detach before any layout pass has consumed the listener.
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        releaseSpine()
        spineStarted = false
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Hiding releases the view, and showing again schedules a fresh build on the next layout.
        if (visibility == View.VISIBLE) {
            initSpineIfReady()
        } else {
            releaseSpine()
        }
    }
}
