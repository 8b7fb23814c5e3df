/*
 * Shows a bottom dialog saying that a call stays locked until intimacy is high enough, with
 * buttons to close, to open the gift wall or to go to chat. Each button ignores clicks that
 * ClickGuard reports as fast. Otherwise it launches its work on the main dispatcher and hands that
 * job, with the clicked view, to ViewJobBinder. The send and chat buttons reuse the current
 * IMMessageListActivity when the dialog's context is one. If not, they start a new one for uid,
 * and both buttons then dismiss the dialog.
 */
package com.galleza.shayla.view

import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.IMMessageListActivity
import com.galleza.shayla.R
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * type picks the notice text: 1 gives the video-call wording and any other value gives the
 * voice-call wording. uid is the peer passed to IMMessageListActivity.Starter.
 */
class MessagePhoneDialog(activity: FragmentActivity, private val type: Int, val uid: Int) : BottomBaseDialog(activity) {

    override fun createShowAnimation(): Animation = AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun onParentReady(parent: FrameLayout) {
        // Inflates the dialog body into the parent given by BottomBaseDialog; every findViewById
        // below depends on this layout having been added first.
        View.inflate(context, 2131493057, parent)

        parent.findViewById<ImageView>(R.id.close).run {
            ViewJobBinder.prepare(this)
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }, it)
            }
        }

        parent.findViewById<TextView>(R.id.txSend).run {
            ViewJobBinder.prepare(this)
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
                    var activity = this@MessagePhoneDialog.context
                    // Already inside the message list, so it asks that activity to show the gift
                    // wall instead of starting a second copy.
                    if (activity is IMMessageListActivity) {
                        activity.showGiftWall()
                        dismiss()
                    } else {
                        // Passes "showGifWall" with uid to the starter, which is the only
                        // difference from the chat button's start call.
                        IMMessageListActivity.Starter(activity as FragmentActivity, uid, "showGifWall")
                                .start()
                        dismiss()
                    }
                }, it)
            }
        }

        parent.findViewById<TextView>(R.id.txChat).run {
            ViewJobBinder.prepare(this)
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
                    var activity = this@MessagePhoneDialog.context
                    // When the message list is already the context, the chat button only closes
                    // the dialog.
                    if (activity is IMMessageListActivity) {
                        dismiss()
                    } else {
                        IMMessageListActivity.Starter(activity as FragmentActivity, uid).start()
                        dismiss()
                    }
                }, it)
            }
        }

        // Both texts say intimacy must reach 4℃ to unlock the call and that each reply from the
        // other user adds 1℃; only the kind of call differs.
        parent.findViewById<TextView>(R.id.txContent).text = if (type == 1) {
            "亲密度需达到4℃以上\n才能解锁视频通话哦\n对方每回复您一条消息可增加1℃"
        } else {
            "亲密度需达到4℃以上\n才能解锁语音通话哦\n对方每回复您一条消息可增加1℃"
        }
    }

    override fun createHideAnimation(): Animation = AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun getGravity(): Int = Gravity.CENTER_HORIZONTAL

    /**
     * Touches outside the dialog do not dismiss it, so the close button and the two actions are
     * the ways out that this class wires up.
     */
    override fun isOutsideClickEnabled(): Boolean = false

    override fun isFullScreenStatusBar(): Boolean = true
}
