/*
 * Drives one one-to-one video link. PortSender sends enter, heartbeat, quit, leave and chat
 * messages, each stamped with the next value of one shared sequence counter. Incoming port
 * messages arrive in onMessageArrival, are parsed by LinkDispatcher, filtered by live id and
 * reposted. subscribeMessages then delivers the selected types on the main thread to a caller's
 * callback. The class also rings and vibrates for incoming calls, caches a blurred portrait image,
 * and tracks link stability from HTTP heartbeats. release tears down the receiver, the message
 * subscription and the shared dispatcher.
 */
package com.galleza.shayla.link.model

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Vibrator
import androidx.lifecycle.MutableLiveData
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.link.service.Link
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.subscribeSafely
import com.quavatro.ingkee.network.http.DefaultSubscriber
import app.calling.LinkKeepAlive
import app.calling.enter
import app.calling.heartBeat
import app.calling.leave
import app.calling.quit
import app.calling.LiveSlotInfo
import app.calling.MessageListener
import app.voice.VoicePlayerUtils
import app.voice.VoicePreloadUtils
import app.util.ResourceUtil
import app.log.Logger
import app.cache.CacheDirs
import base.codec.fileNameOf
import app.login.UserManager
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.atomic.AtomicLong

class IMVideoLinkOne2OneModel(private val activity: Activity, private val peerId: Int, extra: Int) :
    MessageListener, LiveSlotInfo {

    private val receiver by lazy { PortReceiver(this) }
    val linkQualityState by lazy { MutableLiveData<Boolean>() }

    private val sender by lazy { PortSender(this) }

    private var subscription: Subscription? = null

    var nextLink: Link? = null
    var currentLink: Link? = null
    private val player by lazy { VoicePlayerUtils() }

    var active: Boolean = true
        private set // 视频通话是否有效

    /**
     * Shared by every outgoing message. getAndIncrement gives each one a distinct, increasing
     * number starting at 0.
     */
    val messageSeq = AtomicLong(0)

    var slotId = 0 // 视频位置

    override fun getSlot() = slotId

    var liveId = "0"

    var linkQuality = -1

    override fun getLive(): String = liveId

    val userModel: UserModelEntity?
        get() {
            return UserModelRepositoryGlue.get().user
        }

    /**
     * Returns the cache path even while the download is still running, so the first call may name
     * a file not yet written. Returns "" when the user has no portrait.
     */
    val portraitPath: String
        get() {
            return userModel?.portrait?.run {
                val temp = File(CacheDirs.getTempDir(), this.fileNameOf())
                // A missing or zero-length file triggers a fresh download, which writes the
                // blurred 576x1024 image or the black placeholder.
                if (!temp.exists() || temp.length() <= 0) {
                    downloadImage(this, temp, 576, 1024)
                }
                temp.absolutePath
            } ?: ""
        }

    val peerUser: UserModelEntity?
        get() = UserModelRepositoryGlue.get(peerId).user

    fun vibrateAlert() {
        val vibrator: Vibrator =
            ResourceUtil.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The pattern waits 500 ms, then vibrates 500 ms. Repeat index 0 loops it until
        // cancelVibration is called.
        vibrator.vibrate(longArrayOf(500, 500), 0)
    }

    /**
     * Stops only the ringtone and vibration; link messages still need stopLink and release.
     */
    fun hangUp() {
        player.release()
        cancelVibration()
    }

    fun cancelVibration() {
        val vibrator: Vibrator =
            ResourceUtil.getContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.cancel()
    }

    fun startSending() {
        sender.subscribe()
    }

    fun stopSending() {
        sender.unsubscribe()
    }

    fun release() {
        receiver.dispose()
        subscription?.unsubscribe()
        // Disposes the process-wide LinkDispatcher instance, not just this model's subscription.
        LinkDispatcher.getInstance().dispose()
    }

    private fun downloadImage(url: String, file: File, w: Int, h: Int) {
        Fresco.getImagePipeline().run {
            val request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .setPostprocessor(BlurPostprocessor(h, w))
                .build()
            // CallerThreadExecutor runs the subscriber's file write on whichever thread delivers
            // the result.
            fetchDecodedImage(request, ResourceUtil.getContext())
                .subscribe(BitmapSaveSubscriber(file), CallerThreadExecutor.getInstance())
        }
    }

    fun sendLinkPing() {
        sender.enter(liveId, messageSeq.getAndIncrement())
    }

    /**
     * 心跳包检测
     */
    fun sendHeartbeat() {
        sender.heartBeat(liveId, slotId, messageSeq.getAndIncrement())
        // The HTTP keepalive runs alongside the port heartbeat. Missing data counts as unstable,
        // and the LiveData is set only on a change, so observers are not re-notified each beat.
        // Code 2609 ends the call by posting a VideoEndMessage to the dispatcher.
        LinkKeepAlive.keepAlive(liveId, slotId).subscribeSafely { result ->
            if (result.isSuccess) {
                val data = result.data
                val  state:Boolean= data?.isUnStability ?: true
                if (state!=linkQualityState.value) {
                    linkQualityState.value=state
                }
            } else if (result.code == 2609) {
                LinkDispatcher.getInstance().post(VideoEndMessage(result.message ?: ""))
            }
        }
    }

    /**
     * 中断/完成串流线
     */
    fun stopLink() {
        sender.quit(liveId, slotId, messageSeq.getAndIncrement())
        // quit is always sent. leave is sent only once liveId holds a real value rather than the
        // default "0" or a blank string.
        if (liveId != "0" && !liveId.isBlank()) {
            sender.leave(liveId, messageSeq.getAndIncrement())
        }
    }

    /**
     * 订阅消息
     */
    fun subscribeMessages(onMessage: (LinkMessage) -> Unit) {
        receiver.observe()
        // Only the listed message types reach onMessage, and only on the main thread. Stream
        // errors go to a DefaultSubscriber with a fixed error text instead of the callback.
        subscription = LinkDispatcher.getInstance().observeAll(
            VideoCallCancelMessage::class.java,
            VideoCallRefuseMessage::class.java,
            VideoCallTimeoutMessage::class.java,
            LinkAlertMessage::class.java,
            VideoCallLinkMessage::class.java,
            MatchLinkedMessage::class.java,
            VideoLinkChangeMessage::class.java,
            LinkUserMessage::class.java,
            VideoEndMessage::class.java,
            RoomChatMsg::class.java,
            LikeMessage::class.java
        ).observeOn(AndroidSchedulers.mainThread()).doOnNext(MessageCallbackAction<LinkMessage>(onMessage))
            .subscribe(DefaultSubscriber("subscribe link message error."))
    }

    fun cancelNotification() {
        // 关闭通知
        val notificationManager =
            activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager?.cancel(7377812)
    }

    /**
     * 播放响铃
     */
    fun playRingtone() {
        val url = "http://media.ringback.example/MTYxNTk2NzYwNjQ5OSMgNjcjbXAz.mp3"
        // Preloads the audio, starts playback, then starts the repeating vibration, which hangUp
        // stops.
        VoicePreloadUtils.preload(url)
        player.url = url
        player.play()
        vibrateAlert()
    }

    fun sendText(msg: String, isLighten: Boolean) {
        sendMessageJson(sender, msg, isLighten)
    }

    private fun sendMessageJson(sender: PortSender, msg: String, isLighten: Boolean) {
        // The envelope carries the current uid, liveId, the text, the lighten flag as 1 or 0, and
        // peerId, and is sent through this model's own sender.
        val envelope = sender.buildEnvelope("c.ch")
        val userManager: UserManager = UserManager.ins()
        envelope.put("userid", userManager.uid)
        envelope.put("liveid", liveId)
        envelope.put("c", msg)
        envelope.put("is_lighten", if (isLighten) 1 else 0)
        envelope.put("peerid", peerId)
        val stateChannel = this.sender
        stateChannel.sendMessage(data = envelope)
    }

    override fun onMessageArrival(
        live: String,
        event: String,
        type: String,
        message: JSONObject
    ) {
        // dispatch yields null for messages it does not map, and those are ignored. A message is
        // dropped only when its check() is true and it names another live room. Everything else is
        // posted to the dispatcher, where subscribeMessages picks it up.
        LinkDispatcher.getInstance().dispatch(event, type, message)?.let {
            // drop messages that belong to another live room
            if (it.check() && live != getLive()) {
                Logger.d("VideoLinkOne2OneModel.onMessageArrival():$live != $liveId, $event, $type, $message")
                return
            }
            LinkDispatcher.getInstance().post(it)
        }
    }
}
