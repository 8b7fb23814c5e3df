/*
 * Runs one side of a one-to-one video call screen: it answers, declines or cancels the call
 * through CallingApi, then talks to the call's room through a PortSender and listens through a
 * PortReceiver. Room messages come in through onMessageArrival, are filtered by room id and
 * reposted on the LinkDispatcher bus. From that bus, subscribeMessages delivers a fixed set of
 * message types to a callback on the main thread. Outgoing enter, heartbeat, quit, leave and chat
 * messages carry the current liveId and slotId, and the protocol messages are numbered from the
 * shared sequence counter. It also shows an ongoing-call notification, plays a sample clip and
 * caches a blurred, cropped copy of the user's own portrait.
 */
package com.galleza.shayla.link.model

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.calling.CallingApi
import app.calling.LinkKeepAlive
import app.calling.enter
import app.calling.heartBeat
import app.calling.leave
import app.calling.quit
import app.calling.LiveSlotInfo
import app.calling.MessageListener
import app.crash.createNotificationBuilder
import app.voice.VoicePlayerUtils
import app.voice.VoicePreloadUtils
import base.codec.fileNameOf
import app.log.Logger
import app.util.ResourceUtil
import app.cache.CacheDirs
import app.login.UserManager
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.nativecode.NativeBlurFilter
import com.facebook.imagepipeline.request.BasePostprocessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.R
import com.galleza.shayla.RouterComponent
import com.galleza.shayla.formatLog
import com.galleza.shayla.link.service.Link
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.subscribeWith
import com.quavatro.ingkee.network.http.DefaultSubscriber
import okhttp3.internal.closeQuietly
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicLong

class VideoLinkOne2OneModel(private val activity: Activity,
                            private val peerId: Int,
                            var mode: Int) : MessageListener, LiveSlotInfo {
    val receiver by lazy { PortReceiver(this) }
    /**
     * Each protocol message takes the next value with getAndIncrement, so numbers are unique and
     * increasing across all senders on this object; sendLinkCheck can use up two of them.
     */
    val sequence = AtomicLong(0)
    val sender by lazy { PortSender(this) }
    /**
     * Holds the latest unstable flag from the keep-alive; it is only written on the main looper,
     * and it starts unset.
     */
    val linkQuality by lazy { MutableLiveData<Boolean>() }
    val player by lazy { VoicePlayerUtils() }

    /**
     * Starts equal to mode and is set to 3 by onCallLinked.
     */
    var status = mode
    var currentLink: Link? = null
    var pendingLink: Link? = null
    var active = true
    var enabled = true
    var audioSid = -1
    /**
     * "0" is the starting value; sendLinkCheck treats "0" or a blank id as having no room to
     * leave.
     */
    var liveId: String = "0"
    private var subscription: Subscription? = null
    private var slotId = 0

    override fun getLive(): String = liveId

    override fun getSlot() = slotId

    fun updateSlot(slot: Int) {
        slotId = slot
    }

    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        // dispatch may return null, in which case nothing happens. A message whose check() is true
        // is dropped and logged when it names a room other than liveId; otherwise it is posted to
        // the bus that subscribeMessages listens on.
        LinkDispatcher.getInstance().dispatch(event, type, message)?.run {
            if (check() && live != getLive()) {
                Logger.d("VideoLinkOne2OneModel.onMessageArrival():"
                        + "$live != $liveId, $event, $type, $message")
                return
            }
            LinkDispatcher.getInstance().post(this)
        }
    }

    /**
     * Caller side: stops ringing the peer and closes the screen.
     */
    fun cancel() {
        CallingApi.stopCall(TYPE_VIDEO)
        activity.finish()
    }

    /**
     * Callee side: declines the call and closes the screen.
     */
    fun refuse() {
        CallingApi.respondCall(CallingRespCode.REFUSE.ordinal, TYPE_VIDEO)
        activity.finish()
    }

    /**
     * Callee side: accepts the call as video or audio.
     */
    fun link(type: Int) {
        CallingApi.respondCall(CallingRespCode.ACCEPT.ordinal, type)
    }

    /**
     * Leaves a call in progress and closes the screen.
     */
    fun cancelLink() {
        // Sends quit and possibly leave before finishing, so the room is told before the screen
        // closes.
        sendLinkCheck()
        activity.finish()
    }

    /**
     * The call is connected: joins the room's messages and reports entering it.
     */
    fun onCallLinked() {
        status = 3
        closeSender()
        reportStart()
    }

    fun unsubscribeMessages() {
        subscription?.unsubscribe()
        subscription = null
    }

    fun cancelTasks() {
        sender.unsubscribe()
    }

    fun release() {
        receiver.dispose()
        // Unlike unsubscribeMessages, this also disposes the receiver and the shared dispatcher,
        // so no messages reach this object afterwards.
        subscription?.unsubscribe()
        LinkDispatcher.getInstance().dispose()
    }

    fun getPeerUser(): UserModelEntity? = UserModelRepositoryGlue.getInstance(peerId).user

    fun getSelfUser(): UserModelEntity? = UserModelRepositoryGlue.getInstance().user

    /**
     * Returns the cache path right away, or an empty string when the user has no portrait. If the
     * file is missing or empty, a 576x1024 blurred copy is fetched and written later by
     * SaveImageSubscriber, so the file may not be complete yet when this returns.
     */
    fun getPortraitPath(): String {
        val portrait = getSelfUser()?.portrait
        return if (portrait != null) {
            val portraitFile = File(CacheDirs.getImageDir(), portrait.fileNameOf())
            if (!portraitFile.exists() || portraitFile.length() <= 0) {
                loadBlurredPortrait(portrait, portraitFile, 576, 1024)
            }
            portraitFile.absolutePath
        } else {
            ""
        }
    }

    fun reportStart() {
        sender.enter(liveId, sequence.getAndIncrement())
    }

    fun sendLinkCheck() {
        sender.quit(liveId, slotId, sequence.getAndIncrement())
        // quit is always sent; leave is sent only once a real room id has been set.
        if (liveId != "0" && !liveId.isBlank()) {
            sender.leave(liveId, sequence.getAndIncrement())
        }
    }

    fun startSender() {
        sender.unsubscribe()
    }

    fun closeSender() {
        sender.subscribe()
    }

    fun startHeartbeat() {
        sender.heartBeat(liveId, slotId, sequence.getAndIncrement())
        // A successful reply with no data counts as unstable. The LiveData is only posted when the
        // flag differs from the stored value; on the first reply the stored value is null, so it
        // is always posted. Error code 2609 ends the call by posting a VideoEndMessage with the
        // server text.
        subscribeWith(LinkKeepAlive.keepAlive(liveId, slotId)) {
            if (it.isSuccess) {
                val statusChanged = it.data?.isUnStability ?: true
                if (statusChanged != linkQuality.value) {
                    Handler(Looper.getMainLooper()).post {
                        linkQuality.value = statusChanged
                    }
                }
            } else if (it.code == 2609) {
                LinkDispatcher.getInstance().post(VideoEndMessage(it.message ?: ""))
            }
        }
    }

    fun subscribeMessages(callback: (LinkMessage) -> Unit) {
        // The receiver must observe before the bus subscription, so room messages start flowing.
        // Only the 14 classes listed below reach the callback, and they are delivered on the main
        // thread.
        receiver.observe()
        subscription = LinkDispatcher.getInstance()
                .observeAll(VideoCallCancelMessage::class.java,
                        VideoCallRefuseMessage::class.java,
                        VideoCallTimeoutMessage::class.java,
                        LinkAlertMessage::class.java,
                        VideoCallLinkMessage::class.java,
                        MatchLinkedMessage::class.java,
                        VideoLinkChangeMessage::class.java,
                        LinkUserMessage::class.java,
                        VideoEndMessage::class.java,
                        LinkFeeDeductionMessage::class.java,
                        RoomChatMsg::class.java,
                        AddFriendRequestMsg::class.java,
                        LikeMessage::class.java,
                        AddFriendSucMsg::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(MessageCallback<LinkMessage>(callback))
                .subscribe(DefaultSubscriber("subscribe link message error."))
    }

    fun showLinkNotification() {
        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager != null) {
            val peerNick = getPeerUser()?.nick ?: ""
            // The text names the peer when a nickname is known and uses a generic line otherwise.
            val text = if (peerNick.isBlank()) "您正在连麦中" else "您正在与${peerNick}连麦中"
            createNotificationBuilder().run {
                setContentTitle("甜言提醒您:")
                setContentText(text)
                setContentIntent(createBringToFrontIntent())
                setWhen(System.currentTimeMillis())
                setSmallIcon(R.drawable.icon_notification)
                setAutoCancel(true)
                // The same id is used by cancelLinkNotification, so each new notice replaces the
                // old one and one cancel removes it.
                notificationManager.notify(7377812, build())
            }
        }
    }

    fun createBringToFrontIntent(): PendingIntent {
        val target = RouterComponent.createIntent("soulmatch://app?pname=bringToFront")
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each call.
        return PendingIntent.getActivity(activity, 0, target, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun cancelLinkNotification() {
        val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager?.cancel(7377812)
    }

    fun playDemoAudio() {
        // Preloading the same URL first lets the player start from the cached copy.
        VoicePreloadUtils.preload("http://media.example/MTYxNTk2NzYwNjQ5OSMgNjcjbXAz.mp3")
        player.url = "http://media.example/MTYxNTk2NzYwNjQ5OSMgNjcjbXAz.mp3"
        player.play()
    }

    fun stopPlayback() {
       player.release()
    }

    fun sendMessage(msg: String, isBlur: Boolean) {
        sendChannelMessage(sender, msg, isBlur)
    }

    //构建频道消息，并通过当前的发送端发出
    private fun sendChannelMessage(portSender: PortSender, content: String, isLighten: Boolean) {
        // The envelope comes from portSender, but the finished message is sent through the sender
        // field. isLighten is stored as 1 or 0 in is_lighten, and the peer id is carried so the
        // server knows the other party.
        val message = portSender.buildEnvelope("c.ch")
        message.put("userid", UserManager.ins().uid)
        message.put("liveid", liveId)
        message.put("c", content)
        message.put("is_lighten", if (isLighten) 1 else 0)
        message.put("peerid", peerId)
        sender.sendMessage(data = message)
    }

    private fun loadBlurredPortrait(portrait: String, portraitFile: File, width: Int, height: Int) {
        val uri = Uri.parse(portrait)
        val request = ImageRequestBuilder.newBuilderWithSource(uri)
            .setProgressiveRenderingEnabled(true)
            .setPostprocessor(CropBlurPostprocessor(height, width))
            .build()
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(
            request, ResourceUtil.mainExecutor())
        // The subscriber runs on the thread that delivers the result, so the bitmap is compressed
        // before Fresco reclaims it.
        dataSource.subscribe(SaveImageSubscriber(portraitFile), CallerThreadExecutor.getInstance())
    }

    /**
     * Scales the image so that it covers the target size, crops the centre and box-blurs the
     * result.
     */
    class CropBlurPostprocessor(private val targetHeight: Int, private val targetWidth: Int): BasePostprocessor() {
        override fun process(bitmap: Bitmap, bitmapFactory: PlatformBitmapFactory): CloseableReference<Bitmap> {
            if (null != bitmap) {
                val bitmapWidth = bitmap.width
                val bitmapHeight = bitmap.height
                // Example with a 1000x1000 source and a 576x1024 target: 576*1000 < 1024*1000, so
                // ratio = 1024/1000 = 1.024. The scaled size is 1024x1024 and the excess is (448,
                // 0). The source offset is 448/1.024/2 = 218, so a 564x1000 region is cut and
                // scaled to about 577x1024.
                val ratio =
                //目标的宽高比不小于原图时按宽缩放，否则按高缩放
                        if (targetWidth * bitmapHeight >= targetHeight * bitmapWidth)  {
                            targetWidth.toFloat() / bitmapWidth  //新的宽/原始的宽
                        } else {
                            targetHeight.toFloat() / bitmapHeight
                        }
                //按照比例生成新的宽和高
                val scaledSize = (bitmapWidth * ratio).toInt() to (bitmapHeight * ratio).toInt()

                //将要过滤的区域缩放到原始图的位置
                val excess = scaledSize.first - targetWidth to scaledSize.second - targetHeight
                val offset = (excess.first / ratio / 2.0f).toInt() to (excess.second / ratio / 2.0f).toInt()
                // The offset is doubled because the crop removes the same amount from each side;
                // the matrix does the scaling while the region is copied.
                val cropped = bitmapFactory?.createBitmap(bitmap, offset.first, offset.second,
                        bitmapWidth - offset.first * 2, bitmapHeight - offset.second * 2, Matrix().apply {
                    setScale(ratio, ratio)
                }, false)
                // The cropped copy is blurred in place and then returned as the output.
                val result = cropped?.let { it ->
                    process(it.get())
                    it
                }
                if (null != result) {
                    return result
                }
            }
            // Used when no cropped copy was made; the base class copies the bitmap and still
            // reaches the blur overload below.
            return super.process(bitmap, bitmapFactory)
        }

        override fun process(bitmap: Bitmap) {
            if (null == bitmap) {
                return
            }
            // Blurs in place with 6 iterations and a radius of 6.
            NativeBlurFilter.iterativeBoxBlur(bitmap, 6, 6)
        }
    }

    class SaveImageSubscriber(private val portraitFile:File): BaseBitmapDataSubscriber() {
        /**
         * Writes a black 576x1024 JPEG in place of the portrait, so the file exists with non-zero
         * length and getPortraitPath does not fetch again.
         */
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            Logger.d(formatLog("onFailureImpl()"))
            val outputStream = FileOutputStream(portraitFile)
            val bitmap = Bitmap.createBitmap(576, 1024, Bitmap.Config.RGB_565)
            bitmap.eraseColor(Color.BLACK)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.closeQuietly()
            bitmap.recycle()
        }

        override fun onNewResultImpl(result: Bitmap?) {
            Logger.d(formatLog("onNewResultImpl():${result?.width}x${result?.height}"))
            // A null result leaves the file untouched, so a later getPortraitPath call will try
            // again.
            if (null != result) {
                val outputStream = FileOutputStream(portraitFile)
                result.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
                outputStream.closeQuietly()
            }
        }
    }

    /**
     * Passes each non-null message on to the callback and skips nulls; the type parameter T is not
     * used.
     */
    class MessageCallback<T>(private val callback: (LinkMessage) -> Unit): Action1<LinkMessage> {
        override fun call(t: LinkMessage?) {
            if (null != t) {
                callback(t)
            }
        }
    }

    companion object {
        /**
         * These values are passed to CallingApi as the call type; link receives one of them from
         * its caller.
         */
        const val TYPE_AUDIO = 0
        const val TYPE_VIDEO = 2
    }
}
