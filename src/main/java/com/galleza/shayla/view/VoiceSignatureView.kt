/*
 * Shows a user's voice signature card: a play/pause icon, the clip length in seconds and a like
 * counter, or a record prompt when no data is loaded. setUserUid resets the card to that prompt
 * for one uid, and setLikeAndSignature then fills it in. A lazily created VoicePlayerUtils plays
 * the signature URL, and the status icon's selected state follows playback. Pause and resume
 * lifecycle events stop and restart the player, and detaching releases it. Like requests use uid,
 * so setUserUid must be called before the card is shown.
 */
package com.galleza.shayla.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.galleza.shayla.R
import com.galleza.shayla.http.UserLikeBean
import com.galleza.shayla.http.UserSignatureBean
import com.galleza.shayla.logMessage
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.formatCount
import com.galleza.shayla.util.onClick
import com.galleza.shayla.voice.VoiceCardCreateActivity
import com.cynorex.network.RetrofitManager
import com.quavatro.meelivevideo.VideoEvent
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.api.UserApi
import lib.app.common.view.scopeOf
import app.voice.VoicePlayerUtils
import app.login.UserManager
import app.log.Logger
import app.span.ResourceImageSpan
import app.toast.ToastUtil

class VoiceSignatureView @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ConstraintLayout(context, attr, defStyleAttr),
        LifecycleObserver {

    /**
     * Created on first use. Only event type 19 clears the icon's selected state; every other event
     * is just logged.
     */
    private val player: VoicePlayerUtils by lazy {
        VoicePlayerUtils().apply {
            eventListener = object : VideoEvent.EventListener {
                override fun onVideoEvent(eventType: Int) {
                    Logger.d(logMessage("play voice event.$eventType"))
                    when (eventType) {
                        19 -> {
                            this@VoiceSignatureView.status.isSelected = false
                        }
                    }
                }
            }
        } }
    private val status: ImageView
    private val record: TextView
    private val duration: TextView
    private val likes: TextView

    var uid: Int = 0
    private var like: UserLikeBean? = null
    private var signature: UserSignatureBean? = null
    private var autoPlay: Boolean = false

    init {
        View.inflate(context, R.layout.layout_voice_signature, this)
        setBackgroundResource(R.drawable.voice_signature_bg)
        status = findViewById(R.id.status)
        record = findViewById(R.id.record)
        duration = findViewById(R.id.duration)
        likes = findViewById(R.id.like)
    }

    fun updateVisibilityForUser() {
        // Only the current user's card is forced visible here; other cards keep their visibility,
        // but every card becomes enabled.
        if (uid == UserManager.ins().uid) {
            visibility = View.VISIBLE
        }
        isEnabled = true

    }

    /**
     * While playing, a tap pauses and deselects the icon. Otherwise it resumes the loaded URL or
     * loads the given one, then selects the icon. The autoPlay flag passed on stays false in this
     * class.
     */
    private fun togglePlay(url: String) {
        if (player.isPlaying) {
            player.pause()
            status.isSelected = false
        } else {
            if (player.url == url) {
                if (!player.isPlaying) {
                    player.startPlayback(autoPlay)
                }
            } else {
                if (player.isPlaying) {
                    player.pause()
                }
                player.url = url

                player.startPlayback(autoPlay)
            }
                status.isSelected = true
            }
    }

    private fun setLike(value: UserLikeBean) {
        // Skipping an equal bean avoids rebuilding the span and click listener on repeated calls.
        if (value == like) {
            return
        }
        like = value

        val status = value.status
        val isLiked = status == 1
        val count = formatCount(value.total)
        // The image span covers the fixed label text, showing the liked or unliked icon, followed
        // by the formatted total.
        likes.text = SpannableStringBuilder().append("点赞",
                ResourceImageSpan(context, if (isLiked) R.drawable.ic_like_24px else R.drawable.ic_unlike_24px),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        ).append(" $count")
        likes.visibility = View.VISIBLE
        // The handler captures this call's isLiked and value. On success it re-renders with status
        // 1 and total + 1 (for example 9 becomes 10), so the next tap shows the toast instead of
        // sending another request.
        likes.onClick {
            if (!isLiked) {
                RetrofitManager.request(UserApi::class.java, {
                    likeUser(uid)
                }, {
                    setLike(UserLikeBean(1, value.total + 1))
                })
            } else {
                ToastUtil.show("你今天已经赞过啦，明天再来点赞吧~")
            }
        }
        duration.visibility = View.VISIBLE
        // A tap on the duration label acts as a like tap.
        duration.onClick {
            likes.performClick()
        }
        // The record prompt is hidden once like data is shown.
        record.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun setSignature(value: UserSignatureBean) {
        if (value == signature) {
            return
        }
        signature = value
        // The length is rounded to whole seconds, for example 4.6 shows as 5''.
        duration.text = "${value.duration.roundToInt()}''"
        status.setImageResource(R.drawable.ic_voice_recoder)

        // When this URL is already loaded, playback restarts only if it has stopped; otherwise the
        // old clip is stopped and the new URL is loaded.
        if (player.url == value.url) {
            if (!player.isPlaying) {
                player.startPlayback(autoPlay)
            }
        } else {
            if (player.isPlaying) {
                player.stop()
            }
            player.url = value.url

            player.startPlayback(autoPlay)
        }
        status.isSelected = true
        status.onClick {
            togglePlay(value.url)
        }
    }

    override fun onDetachedFromWindow() {
        Logger.d(logMessage("voice signature detached."))
        super.onDetachedFromWindow()
        // Release runs off the main thread in GlobalScope, which does not depend on this view
        // staying attached.
        GlobalScope.launch(Dispatchers.IO) {
            player.release()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onViewPause() {
        // The stop runs on IO, while the icon is deselected at once without waiting for it.
        scopeOf().launch(Dispatchers.IO) {
            if (player.isPlaying) {
                player.stop()
            }
        }
        status.isSelected = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onViewResume() {
        // This does nothing until a signature has been set; the clip then restarts with autoPlay
        // false.
        signature?.let {
            player.url = it.url
            player.startPlayback(false)
            status.isSelected = true
        }
    }

    fun setLikeAndSignature(like: UserLikeBean, signature: UserSignatureBean) {
        setLike(like)
        setSignature(signature)
        visibility = View.VISIBLE
        // Other users' cards shrink from 103dp to 85dp. The current user's card drops the
        // record-launching listener that setUserUid installed.
        uid.takeIf { it != UserManager.ins().uid }?.let {
            layoutParams.width = 85.dpToPx()
        }

        uid.takeIf { it == UserManager.ins().uid }?.let {
            setOnClickListener(null)
        }
    }
    /**
     * Clearing like and signature matters: without it, setLikeAndSignature could see equal beans
     * and skip rendering after a uid change.
     */
    fun setUserUid(uid: Int) {
        this.uid = uid
        like = null
        signature = null
        visibility = View.GONE
        record.visibility = View.VISIBLE
        status.visibility = View.VISIBLE
        status.setImageResource(R.drawable.ic_mandatory_record_24px)
        status.isSelected = false
        duration.visibility = View.GONE
        likes.visibility = View.GONE

        isEnabled = false

        // Another user's card is 103dp wide with an empty tap handler. The current user's card is
        // 85dp wide and opens the voice card recorder.
        if (uid != UserManager.ins().uid) {
            layoutParams.width = 103.dpToPx()
            record.text = "邀请录制"
            onClick {
            }
        } else {
            layoutParams.width = 85.dpToPx()
            record.text = "录制"
            onClick {
                VoiceCardCreateActivity.Builder(context).launch()
            }
        }
    }
}
