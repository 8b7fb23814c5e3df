/*
 * A FrameLayout that turns pushed "gift.broadcast" messages into a one-line banner which slides in
 * from the right edge, holds, then slides out to the left. onNewMsg parses each matching entry
 * into a BroadcastModel and hands it to the main-thread scope. There it plays at once if no
 * animation is running, or waits in pendingModels. When the exit animation ends, onAnimatorEnd
 * polls the next queued model and plays it, so queued gifts show one after another. Attaching
 * registers with the router, and detaching unregisters, cancels the running animation and clears
 * the queue.
 */
package com.galleza.shayla.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.globalLog
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.gson
import com.galleza.shayla.util.toJsonString
import com.quavatro.ingkee.mechanism.config.InkeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.widget.ValueAnimatorListener
import lib.app.common.coroutine.viewScopeMain
import app.login.UserManager
import base.screen.ScreenUtil
import app.log.Logger
import app.push.client.message.listener.MessageReceiver as OnNewMsgListener
import app.push.client.dispatch.MessageDispatcher as MessageRouter
import org.json.JSONObject
import java.util.PriorityQueue

@Suppress("DEPRECATION")
class BroadcastChannelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), OnNewMsgListener {
    // Messages sent by the current user come first
    class SenderComparator : Comparator<BroadcastModel> {
        /**
         * A null a sorts first, and a null b sorts after a non-null a. Otherwise models sent by
         * the logged-in uid sort before all others. Two models that both are, or both are not,
         * from that uid compare as 0, and the priority queue keeps no arrival order among them.
         */
        override fun compare(a: BroadcastModel?, b: BroadcastModel?): Int {
            return if (a == null) {
                -1
            } else if (b == null) {
                1
            } else {
                // The uid is read on every comparison, so ordering follows whoever is logged in
                // when the queue reorders.
                val uid = UserManager.ins().uid
                if (a.senderUid == uid) {
                    -1
                } else if (b.senderUid == uid) {
                    1
                } else {
                    0
                }
            }
        }
    }

    private lateinit var subscribeID: String
    /**
     * Holds the last AnimatorSet started. onNewMsg checks isRunning on it to choose between
     * queueing and playing, and onDetachedFromWindow cancels it.
     */
    private var currentAnimator: Animator? = null
    /**
     * 256 is only the initial capacity; the queue grows past it. poll() returns the head chosen by
     * SenderComparator.
     */
    private val pendingModels =
        PriorityQueue<BroadcastModel>(256, SenderComparator())

    /**
     * Both names are cut by ellipsizeWith(5) and shown in white, and "gift*number" is shown in
     * orange. For example, gift "Rose" with number 3 gives "Rose*3". The connecting phrase differs
     * only when type is 1.
     */
    private fun buildMessageSpan(
        sender: String,
        receiver: String,
        type: Int,
        gift: String?,
        number: Int
    ): Spannable {
        val spannable = SpannableStringBuilder()
        spannable.append(sender.ellipsizeWith(5), ForegroundColorSpan(Color.WHITE), SPAN_EXCLUSIVE_EXCLUSIVE)
        // Spans cover only their own appended piece (exclusive-exclusive), so plain text appended
        // after a span stays in the default color.
        spannable.append(if (type == 1) "通过幸运礼物送给" else "送给")
        spannable.append(receiver.ellipsizeWith(5), ForegroundColorSpan(Color.WHITE), SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.append(" ")
        spannable.append("$gift*$number", ForegroundColorSpan(Color.parseColor("#FF9556")), SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.append(" 掌声祝福\uD83D\uDC4F")
        return spannable
    }

    fun unsubscribe() {
        val loginManager = UserManager.ins()
        Logger.d(globalLog("unsubscribe():${loginManager.uid}"))
        // Both subscribe and unsubscribe log the uid and stop here when no user is logged in.
        if (!loginManager.isLoggedIn) {
            return
        }
        if (::subscribeID.isInitialized) {
        }
    }

    fun subscribe() {
        val loginManager = UserManager.ins()
        Logger.d(globalLog("subscribe():${loginManager.uid}"))
        if (!loginManager.isLoggedIn) {
            return
        }
    }

    private fun onReceiveBroadcast(model: BroadcastModel) {
        Logger.d(globalLog("onReceiveModel():${model.toJsonString()}, ${this.isAttachedToWindow}"))
        // Callbacks can arrive after detach, such as a queued poll; skipping them keeps a detached
        // view from animating.
        if (!isAttachedToWindow) {
            return
        }

        val widthPixels = getUseWidth()
        // Moves the view one screen width off to the right before the text is set, so the new text
        // is not visible in place before the enter animation starts.
        translationX = widthPixels.toFloat()

        displayModel(model)

        // Immediately invoked lambda that builds, starts and returns the set. On a 1080 px screen
        // it runs enter 1080→0 over 666 ms, holds at 0 for 2700 ms, then exits 0→-1080 over 333
        // ms, 3699 ms in all.
        currentAnimator = {
            val animatorSet = AnimatorSet()

            val enter =
                ObjectAnimator.ofFloat(this@BroadcastChannelView, "translationX", widthPixels.toFloat(), 0f)
            enter.addUpdateListener(ValueAnimatorListener(this@BroadcastChannelView::onAnimatorValue))
            enter.duration = 666

            val showDelayAnimator =
                ObjectAnimator.ofFloat(this@BroadcastChannelView, "translationX", 0f, 0f)
            showDelayAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) = Unit

                override fun onAnimationCancel(animation: Animator) = Unit

                // The hold phase is the moment the text view is marked selected; displayModel
                // resets that flag before each run.
                override fun onAnimationStart(animation: Animator) {
                    onAnimatorStart(animation)
                }
            })
            showDelayAnimator.duration = 2700

            val exitAnimator =
                ObjectAnimator.ofFloat(this@BroadcastChannelView, "translationX", 0f, -widthPixels.toFloat())
            exitAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Only the end of the exit phase continues the chain by pulling the next
                    // queued model.
                    onAnimatorEnd(animation)
                }

                override fun onAnimationRepeat(animation: Animator) = Unit

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationStart(animation: Animator) = Unit
            })
            exitAnimator.duration = 333

            animatorSet.playSequentially(enter, showDelayAnimator, exitAnimator)
            animatorSet.start()
            animatorSet
        }.invoke()
    }

    private fun onAnimatorStart(animation: Animator) {
        if (!findViewById<TextView>(R.id.broadcast).isSelected) {
            findViewById<TextView>(R.id.broadcast).isSelected = true
        }
    }

    private fun onAnimatorEnd(animation: Animator) {
        findViewById<TextView>(R.id.broadcast).isSelected = false
        // Polling runs as a new main-scope task rather than inside the animator callback. Each
        // model it plays ends with this same callback again, so the queue drains one banner at a
        // time until it is empty.
        viewScopeMain.launch {
            if (pendingModels.isEmpty()) {
                return@launch
            }
            val model = pendingModels.poll()
            model?.apply {
                onReceiveBroadcast(this)
            }
        }
    }

    /**
     * Called on every enter frame. While the text view has no width yet, it reassigns the view's
     * own text to it, which requests a fresh layout.
     */
    private fun onAnimatorValue(va: ValueAnimator) {
        val text = findViewById<TextView>(R.id.broadcast)
        if (text.width <= 0) {
            text.text = findViewById<TextView>(R.id.broadcast).text
        }
    }

    private fun displayModel(model: BroadcastModel) {
        // The layout is inflated only into an empty view; later calls reuse the same TextView.
        if (childCount <= 0) {
            inflate(context, R.layout.channel_broadcast, this)
        }

        findViewById<TextView>(R.id.broadcast).text =
            buildMessageSpan(model.sender, model.receiver, model.type, model.gift, model.number)

        // Reset to default style
        findViewById<TextView>(R.id.broadcast).isSelected = false
    }

    /**
     * The slide distance is the full screen width, not this view's measured width.
     */
    private fun getUseWidth() = ScreenUtil.getScreenWidth(context)

    override fun onAttachedToWindow() {
        Logger.d(globalLog("onAttachedToWindow()"))
        super.onAttachedToWindow()
        // Clears leftovers before registering, so only messages received after attach are shown.
        pendingModels.clear()
        MessageRouter.register("s.m", "gift.broadcast", this)
    }

    override fun onDetachedFromWindow() {
        // Unregisters first so no new message is queued while the animation is cancelled and the
        // queue cleared.
        MessageRouter.unregister(this)
        currentAnimator?.cancel()
        pendingModels.clear()
        super.onDetachedFromWindow()
        Logger.d(globalLog("onDetachedFromWindow()"))
    }

    override fun onNewMsg(msg: JSONObject?) {
        Logger.d(globalLog("onNewMsg():$msg"))
        msg ?: return
        // The payload must hold an array under "ms". A null message or a missing array ends
        // handling with nothing shown.
        val array = msg.optJSONArray("ms") ?: return
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i)
            if (obj.optString("tp") == "gift.broadcast") {
                // A missing "content" object becomes the string "null", which Gson parses to null,
                // so that entry is skipped.
                val raw = obj.optJSONObject("content").toString()
                val model = try {
                    gson.fromJson<BroadcastModel>(raw, BroadcastModel::class.java)
                } catch (e: Exception) {
                    // Parse errors are logged only in debug packages; the entry is always dropped.
                    if (InkeConfig.isDebugPkg) {
                        Logger.error(e.toString())
                    }
                    null
                }
                model?.let {
                    // The running check and the queue are touched only on the main thread, the
                    // same thread the animator callbacks use.
                    viewScopeMain.launch(Dispatchers.Main) {
                        // If an animation is running, queue the message to show it later
                        if (currentAnimator?.isRunning == true) {
                            pendingModels.offer(it)
                        } else {
                            onReceiveBroadcast(it)
                        }
                    }
                }
            }
        }
    }
}
