/*
 * Shows an ongoing call as a draggable floating window with the other user's avatar and a timer,
 * and opens the one-to-one call screen when tapped. bindLinkState takes the current model from
 * LinkAlertManager, points timeData at its elapsed-seconds LiveData and shows the window. The
 * attach and detach callbacks add and remove timeObserver on that same LiveData. The mute, speaker
 * and from fields are only read when the user taps, so they must be set before then.
 */
package com.galleza.shayla.link.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.MarginLayoutParamsCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.main.common.FloatWindowManager
import app.media.ViewJobBinder
import com.galleza.shayla.BaseFloatView
import com.galleza.shayla.R
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.LinkOne2OneActivity
import com.galleza.shayla.util.formatDuration
import com.galleza.shayla.util.setAvatar
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.base.android.ui.click.guard.ClickGuard
import base.screen.ScreenUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LinkLinkingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFloatView(context, attrs, defStyleAttr) {

    /**
     * These three values are passed unchanged to LinkOne2OneActivity.Builder in the click handler.
     */
    var linkMuteOpen = false
    var linkSpeakerOpen = true
    var from = 0
    var timeData: LiveData<Int>? = null

    // A negative time means the call is still connecting: show the label instead of the timer
    var timeObserver = Observer<Int> { t ->
        if (t < 0) {
            if (!(this.findViewById<TextView>(R.id.linkingLinking)?.isShown ?: false)){
                this.findViewById<TextView>(R.id.linkingLinking)?.visibility = View.VISIBLE
                this.findViewById<TextView>(R.id.linkingTime)?.visibility = View.INVISIBLE
            }
        } else {
            if (this.findViewById<TextView>(R.id.linkingLinking)?.isShown == true) {
                this.findViewById<TextView>(R.id.linkingLinking)?.visibility = View.INVISIBLE
                this.findViewById<TextView>(R.id.linkingTime)?.visibility = View.VISIBLE
            }
            this.findViewById<TextView>(R.id.linkingTime)?.text = formatDuration(t)
        }
    }

    override fun updateLayoutParams(layoutParams: WindowManager.LayoutParams) {
        layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // The window is placed at its view's end margin from the right screen edge: with screen
        // 1080, width 200 and margin end 30, x = 850, so the window spans 850 to 1050 under START
        // gravity.
        layoutParams.x =
            ScreenUtil.getScreenWidth(
                context
            ) - layoutParams.width - ((this.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                MarginLayoutParamsCompat.getMarginEnd(it)
            } ?: 0)
        layoutParams.windowAnimations = R.style.window_move_animation
    }

    fun bindLinkState() {
        // Detaching from the previous LiveData first stops an earlier model's timer from still
        // driving this view. Nothing is shown when currentModel is null.
        timeData?.removeObserver(timeObserver)
        LinkAlertManager.instance.currentModel?.let {
            it.taUser?.let { user ->
                findViewById<SafetySimpleDraweeView>(
                    R.id.linkingAvatar
                ).setAvatar(user.portrait, user.gender, true)
            }
            timeData = it.elapsedSeconds
            timeData?.observeForever(timeObserver)
            FloatWindowManager.instance.show(this)
        }
    }

    init {
        inflate(context, R.layout.link_linking_view, this)
        ViewJobBinder.bind(this)
        setOnClickListener {
            // Repeated quick taps are dropped. The job cancels pending timeout tasks before
            // starting the call screen.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                LinkAlertManager.instance.cancelTimeoutTasks()
                LinkOne2OneActivity.Builder(
                    context,
                    from,
                    linkSpeakerOpen,
                    linkMuteOpen
                ).start()
            }
            ViewJobBinder.bindWith(job, it)
        }
        setDragView(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // observeForever is not tied to a lifecycle, so the observer is added here and removed on
        // detach.
        timeData?.observeForever(timeObserver)
        if (LinkAlertManager.instance.isIdle()) {
            FloatWindowManager.instance.show(this)
        }
    }

    override fun onDetachedFromWindow() {
        // Without this removal the LiveData would keep calling the observer and holding this view
        // after it leaves the window.
        timeData?.removeObserver(timeObserver)
        super.onDetachedFromWindow()
    }
}
