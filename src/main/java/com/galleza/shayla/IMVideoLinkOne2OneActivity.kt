/*
 * Runs a one-to-one video call screen. A VideoManager publishes the local camera onto the link_me
 * texture, and a VideoPlayer plays the peer's stream onto link_other. Call progress arrives as
 * LinkMessage objects from IMVideoLinkOne2OneModel, and observeLinkMessage routes them. A link
 * message starts publishing and playback with audio muted, a matched message unmutes and shows the
 * in-call controls, and cancel, refuse, timeout or end messages finish the activity. onCreate sets
 * up the SDK, then the preview, then the status-based UI, chat, click handlers and the phone
 * listener, and last posts a 60-second ringing timeout that presses hang-up. The companion flags
 * linking and linkActive are process-wide and are cleared in finish and onDestroy.
 */
package com.galleza.shayla

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.dialog.WarningTipsDialog
import com.galleza.shayla.link.EnterVideo
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.link.LinkUtils
import com.galleza.shayla.link.QuitVideo
import com.galleza.shayla.link.VideoTextSentClick
import com.galleza.shayla.link.chat.RoomChatAdapter
import com.galleza.shayla.link.chat.RoomChatInputView
import com.galleza.shayla.link.model.IMVideoLinkOne2OneModel
import com.galleza.shayla.link.model.LikeMessage
import com.galleza.shayla.link.model.LikeModel
import com.galleza.shayla.link.model.LinkAlertMessage
import com.galleza.shayla.link.model.LinkFeeDeductionMessage
import com.galleza.shayla.link.model.LinkMessage
import com.galleza.shayla.link.model.LinkUserMessage
import com.galleza.shayla.link.model.MatchLinkedMessage
import com.galleza.shayla.link.model.RoomChatMsg
import com.galleza.shayla.link.model.VideoCallCancelMessage
import com.galleza.shayla.link.model.VideoCallLinkMessage
import com.galleza.shayla.link.model.VideoCallRefuseMessage
import com.galleza.shayla.link.model.VideoCallTimeoutMessage
import com.galleza.shayla.link.model.VideoEndMessage
import com.galleza.shayla.link.service.Link
import com.galleza.shayla.link.view.VideoLinkTimeView
import com.galleza.shayla.linkshayla.BeautySettingDialog
import com.galleza.shayla.linkshayla.match.model.applyBeauty
import com.galleza.shayla.recommend.RecommendVideoEnter
import com.galleza.shayla.recommend.RecommendVideoQuit
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.track.ImVideoReceiveClick
import com.galleza.shayla.util.createVideoPlayer
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.voice.component.MeetLiveComponent
import com.quavatro.ingkee.CountryInfoManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.meelivevideo.VideoEvent
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.VideoPlayer
import com.quavatro.meelivevideo.utilities.SDKToolkit
import com.quavatro.meelivevideo.zego.ZegoKeeper
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import lib.app.common.ui.activity.config.ActivityStyle
import app.repository.loader.UserModelLoader
import lib.app.main.link.preview.PreviewSizeCalculator
import app.link.callback.merge
import app.match.store.MatchPrefs
import com.galleza.shayla.link.AdaptReqLogger
import app.media.ImageFileChecker
import app.media.bind
import app.login.UserManager
import sdk.base.core.context.GlobalContext
import app.toast.ToastUtil
import base.screen.ScreenUtil
import app.log.Logger
import app.statusbar.immersion.ImmersionBarHelper

/**
 * One instance per call. Call-wide flags live in the companion object so other screens can query
 * them without a reference to this activity.
 */
@ActivityStyle(translucentStatus = true)
class IMVideoLinkOne2OneActivity : BaseActivity() {
    override fun checkVideo(): Boolean = false

    /**
     * Peer uid from the "other_uid" extra. It keeps the default 0 when the extra is missing, and
     * dispatchStatus then finishes the screen.
     */
    private var otherUid: Int = 0

    /**
     * Assigned in onCreate before any SDK or surface setup. onDestroy checks isInitialized before
     * touching it.
     */
    lateinit var model: IMVideoLinkOne2OneModel

    internal var beautyDialog: BeautySettingDialog? = null
    private var chatAdapter: RoomChatAdapter? = null
    /**
     * Tracks whether the soft keyboard was last seen open. The global layout listener in initChat
     * uses it to act only on the open-to-closed transition.
     */
    private var keyboardVisible = false


    /**
     * 本地视频播放
     */
    private var videoManager: VideoManager? = null

    /**
     * 对方视频播放
     */
    private var videoPlayer: VideoPlayer? = null
    private var videoRatio: Float = 0f

    /**
     * Lazy so the same listener instance is handed to the VideoManager and also called directly by
     * tryStartSend. Code 4096 sends a link ping only while the model's messageSeq is still 0 or
     * below, and then always sends a heartbeat. Code 2 copies the manager's audioRecordSid into
     * model.linkQuality (0 when there is no manager) and passes it to the player.
     */
    private val event by lazy {
        object : VideoEvent.EventListener {
            override fun onVideoEvent(eventCode: Int) {
                Logger.debug(globalLog("Mixer.onVideoEvent():$eventCode"))
                when (eventCode) {
                    4096 -> {
                        if (model.messageSeq.get() <= 0L) {
                            model.sendLinkPing()
                        }
                        model.sendHeartbeat()
                    }
                    2 -> {
                        model.linkQuality = videoManager?.audioRecordSid ?: 0
                        videoPlayer?.setAudioSID(model.linkQuality)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Surface wrapping the link_other texture. createSurface releases the previous one before
     * making a new one, so at most one is held.
     */
    private var surface: Surface? = null

    /**
     * Extra offset added to the bottom margin of the small window and its border in
     * setSmallVideoPosition.
     */
    private var baseMargin: Int = 0

    /**
     * Set only by autoHangup. onPause reads it to send the quit reports and finish.
     */
    private var ringTimedOut = false

    /**
     * False while link_me_group is the small window and link_other_group fills the screen
     * (onCreate sizes the latter to the screen). swapLinkLayouts flips it, and
     * setSmallVideoPosition uses it to choose which group to move.
     */
    private var layoutSwapped = false

    /**
     * Filled in initChat from the entity loaded for the local user's uid. It is used as the sender
     * of chat messages echoed locally.
     */
    var otherUser: UserModelEntity? = null

    /**
     * Like count for the peer, loaded by loadGoodCount and shown in other_good. Code outside the
     * class can change it through setGoodCount.
     */
    private var goodCount = 0

    /**
     * Defaults to 2 when the "from" extra is missing. dispatchStatus keeps the screen open only
     * for 3.
     */
    private var fromSource = 2
    /**
     * 1 shows the outgoing UI and 2 the incoming UI. The default 3 shows neither. autoHangup
     * records a "refuse" click only for 2.
     */
    private var linkStatus = 3
    /**
     * Reported in QuitVideo from onPause as "black_screen" while true, otherwise "normal". It
     * starts true and changes only through setBlackScreen.
     */
    private var blackScreen = true

    /**
     * Each margin animation is recorded so cancelAnimators can stop them in onDestroy. Finished
     * animators stay in the list until then.
     */
    private val animators = mutableListOf<ValueAnimator>()

    /**
     * Small-window lift used by the incoming state. expandedSmallMargin is only exposed through
     * getExpandedSmallMargin.
     */
    private var defaultSmallMargin = dpToPx(130)

    private var expandedSmallMargin = dpToPx(165)

    companion object {
        // placeholder: Zego app id
        private const val ZEGO_APP_ID = 0L

        // Static, so the flags outlive the activity instance. linking is set by Launcher before
        // the start intent and cleared by finish and onDestroy. linkActive is set on
        // MatchLinkedMessage and cleared in onDestroy.
        private var linking = false
        private var linkActive = false

        fun isLinking() = linking
        fun isLinkActive() = linkActive

        // Accepts only 3, the same source value dispatchStatus requires to keep the screen open.
        fun isValidSource(from: Int): Boolean {
            return from == 3
        }

        // Reports whether a call screen is marked as linking, regardless of showDialog.
        fun checkLinking(showDialog: Boolean? = true): Boolean {
            if (isLinking()) {
                if (showDialog == true) {
                }
                return true
            }
            return false
        }

        // Synchronized on the companion object, and logs every change so overlapping start and
        // finish calls can be traced.
        @Synchronized
        fun setLinking(linking: Boolean) {
            Logger.debug(globalLog("linking=$linking"))
            this.linking = linking
        }

        // 2 is the status that dispatchStatus maps to the incoming UI.
        fun isIncomingStatus(status: Int): Boolean {
            return status == 2
        }
    }

    /**
     * Opens the call screen only when both RECORD_AUDIO and CAMERA are already granted. Linking is
     * set before startActivity, so isLinking is true even before onCreate runs. Otherwise it
     * requests both permissions with request code 2, shows a toast, and after 2000 ms runs
     * PermissionTipRunnable on the caller's decor view.
     */
    class Launcher {
        fun start(activity: Activity, otherUid: Int, status: Int, from: Int) {
            if (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                val intent = Intent(activity, IMVideoLinkOne2OneActivity::class.java)
                intent.putExtra("other_uid", otherUid)
                intent.putExtra("status", status)
                intent.putExtra("from", from)
                setLinking(true)
                activity.startActivity(intent)
            } else {
                ActivityCompat.requestPermissions(activity, arrayOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA"), 2)
                ToastUtil.show(GlobalContext.getString(R.string.video_permission_tips))
                activity.window.peekDecorView().postDelayed(PermissionTipRunnable(from), 2000L)
            }
        }
    }

    /**
     * A single lazy instance, because LISTEN_NONE in stopListenPhoneState must be given the same
     * object registered in startListenPhoneState. A ringing phone call presses hang-up, which ends
     * the video call.
     */
    private val listen by lazy {
        object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                when (state) {
                    TelephonyManager.CALL_STATE_RINGING -> {
                        findViewById<View>(R.id.link_hangup).performClick()
                    }
                    else -> {
                    }
                }
            }

        }
    }

    /**
     * Posted 60000 ms after onCreate on the hang-up view. It is removed when a link message
     * arrives, when the call ends and in onDestroy, so it fires only if nobody connects in time.
     * ringTimedOut lets onPause send the quit reports. For an incoming call it also records a
     * "refuse" click before pressing hang-up.
     */
    private val autoHangup by lazy {
        object : Runnable {
            override fun run() {
                Logger.debug(globalLog("ringing timeout."))
                ringTimedOut = true
                if (linkStatus == 2) {
                    ImVideoReceiveClick("refuse").send()
                }
                findViewById<View>(R.id.link_hangup).performClick()
            }
        }
    }

    /**
     * Unregisters by passing LISTEN_NONE with the same listener object.
     */
    private fun stopListenPhoneState() {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(listen, PhoneStateListener.LISTEN_NONE)
    }

    private fun startListenPhoneState() {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(listen, PhoneStateListener.LISTEN_CALL_STATE)
    }

    /**
     * Subscribed to the model in onCreate. Each message type drives one step of the call
     * lifecycle, and unlisted types are ignored.
     */
    private fun observeLinkMessage(message: LinkMessage) {
        Logger.debug(globalLog("observeLinkMessage():$message"))
        when (message) {
            is VideoCallCancelMessage,
            is VideoCallRefuseMessage,
            is VideoCallTimeoutMessage,
            is VideoEndMessage -> {
                val isVideoEnd = message is VideoEndMessage
                // Removes the pending ringing timeout so it cannot press hang-up on a finishing
                // screen. The isFinishing and isDestroyed guard avoids calling finish twice when
                // several end messages arrive.
                findViewById<View>(R.id.link_hangup).removeCallbacks(autoHangup)
                if (!isFinishing && !isDestroyed) {
                    finish()
                }
            }
            is LinkFeeDeductionMessage -> {
            }
            is LinkAlertMessage -> {
                WarningTipsDialog(this, message.content,
                        null, null, null,
                        GlobalContext.getString(R.string.i_got_it), dismissCancelBtn = true).show()
            }
            is VideoCallLinkMessage -> {
                // Link established. This stops the ringing timeout, stores the live and slot ids,
                // and splits the users into self and peer by uid. It then starts model sending,
                // playback and publishing. Both directions stay muted until MatchLinkedMessage
                // unmutes them.
                findViewById<View>(R.id.link_hangup).removeCallbacks(autoHangup)
                model.liveId = message.live
                model.slotId = message.slot
                model.currentLink = findSelfLink(message.users)
                model.nextLink = findOtherLink(message.users)
                model.startSending()
                tryStartPlay()
                tryStartSend()
                findViewById<TextView>(R.id.im_wait_tips).text = GlobalContext.getString(R.string.video_link_init_text_two)
                videoManager?.setAudioMute(true)
                videoPlayer?.setAudioMute(true)
                // Tap handlers on the two video groups are bound only once a link exists.
                findViewById<FrameLayout>(R.id.link_other_group).bind().setOnClickListener(LinkOtherClickListener(this))
                findViewById<FrameLayout>(R.id.link_me_group).bind().setOnClickListener(LinkMeClickListener(this))
            }
            is MatchLinkedMessage -> {
                // Marks the call active so a destroyed local surface no longer stops publishing.
                // The enter report uses an empty live id when none has been stored.
                linkActive = true
                RecommendVideoEnter(model.liveId ?: "", "", "").send()
                showLinkedState()
                videoPlayer?.setAudioMute(false)
                videoManager?.setAudioMute(false)
            }
            is LinkUserMessage -> {
                // link them
                val otherLink = message.users.find { it.uid != UserManager.ins().uid }
                // Merges peer updates into the existing link. If no peer link exists yet, the
                // update is adopted and playback starts.
                otherLink?.let { link ->
                    model.nextLink?.also { nl ->
                        nl.merge(link)
                    } ?: run {
                        model.nextLink = link
                        tryStartPlay()
                    }
                }

                // For the local user, an existing link is merged and publishing restarts with the
                // possibly changed mix. Without one, the update is adopted and tryStartSend runs.
                val currentLink = message.users.find { it.uid == UserManager.ins().uid }
                currentLink?.let { link ->
                    model.currentLink?.let { cl ->
                        cl.merge(link)
                        videoManager?.startSend(link.mix, false)
                    } ?: run {
                        model.currentLink = link
                        tryStartSend()
                    }
                }
            }
            is RoomChatMsg -> {
                appendChatMessage(message)
            }
            is LikeMessage -> {
                playLikeOther()
                ToastUtil.show(GlobalContext.getString(R.string.video_incoming_gesture_like))
            }
            else -> {
            }
        }
    }

    /**
     * Decodes the bundled orange like animation asynchronously and plays it once on like_me_im.
     * Decode errors are ignored.
     */
    private fun playLikeMe() {
        SVGAParser(this@IMVideoLinkOne2OneActivity).decodeFromAssets("gesture_like_orange.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                findViewById<SVGAImageView>(R.id.like_me_im).videoItem = videoItem
                findViewById<SVGAImageView>(R.id.like_me_im).loops = 1
                findViewById<SVGAImageView>(R.id.like_me_im).startAnimation()
            }

            override fun onError() = Unit

        })
    }

    /**
     * Same as playLikeMe, but plays the purple asset on like_other_im for a like received from the
     * peer.
     */
    private fun playLikeOther() {
        SVGAParser(this@IMVideoLinkOne2OneActivity).decodeFromAssets("gesture_like_purple.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                findViewById<SVGAImageView>(R.id.like_other_im).videoItem = videoItem
                findViewById<SVGAImageView>(R.id.like_other_im).loops = 1
                findViewById<SVGAImageView>(R.id.like_other_im).startAnimation()
            }

            override fun onError() = Unit

        })
    }

    /**
     * Routes Back through the hang-up button so both paths end the call the same way.
     */
    override fun onBackPressed() {
        findViewById<View>(R.id.link_hangup).performClick()
    }

    /**
     * Configures the local publisher before any surface exists. The actual preview starts in the
     * texture callback once link_me has a SurfaceTexture.
     */
    private fun preparePreview() {
        Logger.debug(globalLog("preparePreview()"))
        videoManager = VideoManager(application).apply {
            initAdapt(AdaptReqLogger())
            setZegoCommunicationMode(1)
            setBeautyMode(1)
            setCameraFacing(1)
            setFrontMirror(true)
            enableBeauty(true)
            setEventListener(event)
        }

        findViewById<TextureView>(R.id.link_me).surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            private var lastSurface: SurfaceTexture? = null
            // When publishing is already running (the texture was recreated mid-call), only the
            // output surface is swapped. Otherwise this is the first setup. The preview size's
            // shorter side is passed as width and its longer side as height, so the calculation
            // assumes portrait. If getPreviewWH returns null, the raw texture size is used.
            // Preview then starts with beauty applied, and tryStartSend is tried, which returns
            // early until a currentLink exists.
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                Logger.debug(globalLog("Mixer.onSurfaceTextureAvailable():$surface，$width，$height，${videoManager?.isSending}"))
                surface?.let { texture ->
                    if (videoManager?.isSending == true) {
                        videoManager?.setNewSurface(Surface(texture))
                        lastSurface = texture
                    } else {
                        videoManager?.run {
                            getPreviewWH(cameraFacing)?.also { wh ->
                                val (viewWidth, viewHeight) = PreviewSizeCalculator.calculate(
                                    width, height,
                                    wh[0].coerceAtMost(wh[1]),
                                    wh[0].coerceAtLeast(wh[1])
                                )
                                initView(Surface(texture), viewWidth, viewHeight)
                            } ?: run {
                                initView(Surface(texture), width, height)
                            }
                            startPreview(null)
                            applyBeauty(this)
                        }
                        lastSurface = texture
                        tryStartSend()
                    }
                }
            }

            // Acts only after a surface has been handed over. If a different texture arrives, the
            // output is repointed first, then the render size is recomputed from the new view
            // size.
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
                Logger.debug(globalLog("Mixer.onSurfaceTextureSizeChanged():$surface，$width，$height"))
                surface?.let { texture ->
                    if (lastSurface != null && lastSurface != texture) {
                        videoManager?.setNewSurface(Surface(texture))
                        lastSurface = texture
                    }
                    if (lastSurface != null) {
                        videoManager?.run {
                            getPreviewWH(cameraFacing)?.also { wh ->
                                val (viewWidth, viewHeight) = PreviewSizeCalculator.calculate(
                                    width, height,
                                    wh[0].coerceAtMost(wh[1]),
                                    wh[0].coerceAtLeast(wh[1])
                                )
                                setNewScWH(viewWidth, viewHeight)
                            } ?: run {
                                initView(Surface(texture), width, height)
                            }
                        }
                    }
                }
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) = Unit

            // Stops publishing only while the activity is not finishing and the call is not yet
            // active, so a connected call keeps sending through a surface loss. Returning true
            // lets the TextureView release the SurfaceTexture.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                Logger.debug(globalLog("Mixer.onSurfaceTextureDestroyed():$surface，$isFinishing"))
                if (!isFinishing && !isLinkActive()) {
                    tryStopSend()
                }
                lastSurface = null
                return true
            }
        }
    }

    /**
     * Shows the wait tip and a blurred copy of the peer's portrait over the peer video area until
     * the stream draws.
     */
    private fun showOtherBackground() {
        findViewById<TextView>(R.id.im_wait_tips).visibility = View.VISIBLE
        val request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(model.peerUser?.portrait))
                .setPostprocessor(IterativeBoxBlurPostProcessor(6, 6))
                .build()
        findViewById<SafetySimpleDraweeView>(R.id.link_other_foreground).setImageRequest(request)
        findViewById<SafetySimpleDraweeView>(R.id.link_other_foreground).visibility = View.VISIBLE
    }

    /**
     * Must run before preparePreview creates the VideoManager. The test-environment flag is
     * applied to both Zego and the toolkit, and the uid is set before SDK logging starts.
     */
    private fun prepareSdk() {
        Logger.debug(globalLog("prepareSDK():${InkeConfig.useTestEnv()}"))
        ZegoKeeper.setZegoAppInfo(2, ZEGO_APP_ID, LinkUtils.zegoConfig)
        ZegoKeeper.setZegoTestEnv(InkeConfig.useTestEnv())
        SDKToolkit.setKrnsEnv(if (InkeConfig.useTestEnv()) 1 else 0)
        SDKToolkit.setUID(UserManager.ins().uid.toString())
        VideoManager.startSDKLog()
    }

    /**
     * Lays the texture out so its centre matches the parent's, cropping the overflow equally on
     * both sides. Example: a 1080x1920 texture in a 1080x1600 parent gives l=0 and t=160, so
     * layout(0, -160, 1080, 1760) hides 160 px at the top and at the bottom.
     */
    private fun centerTexture(parent: FrameLayout, texture: TextureView) {
        val w = texture.layoutParams.width
        val h = texture.layoutParams.height
        val l = (w - parent.measuredWidth) / 2
        val t = (h - parent.measuredHeight) / 2
        texture.layout(-l, -t, w - l, h - t)
    }

    /**
     * Scales the video size to cover the view, never letting it leave empty bars. The
     * cross-multiplication compares aspect ratios without division. Example: view 1080x2340 and
     * video 1080x1920 give 2527200 > 2073600, so ratio = 2340/1920 = 1.21875 and the texture
     * becomes 1316x2340. centerTexture then crops the extra width.
     */
    private fun adjustTextureSize(viewW: Int, viewH: Int, videoW: Int, videoH: Int, texture: TextureView) {
        Logger.debug(globalLog("adjustTextureSize():($viewW, $viewH), ($videoW, $videoH)"))
        if (videoW * viewH > viewW * videoH) {
            val ratio = viewH / videoH.toFloat()
            texture.layoutParams.width = (videoW * ratio).toInt()
            texture.layoutParams.height = (videoH * ratio).toInt()
        } else {
            val ratio = viewW / videoW.toFloat()
            texture.layoutParams.width = (videoW * ratio).toInt()
            texture.layoutParams.height = (videoH * ratio).toInt()
        }

    }

    /**
     * A margin of 0 means the connected layout, where the call timer sits 27 dp from the bottom.
     * Any other margin lifts the timer to 190 dp. The current small window and its border then
     * animate to 15 dp + margin + baseMargin from their current bottom margin. Example: with
     * defaultSmallMargin, the target is dpToPx(15) + dpToPx(130) + baseMargin.
     */
    private fun setSmallVideoPosition(margin: Int) {
        Logger.debug("LNK---setSmallVideoPosition margin = $margin")
        if (margin == 0) {
            val layoutParams = (findViewById<VideoLinkTimeView>(R.id.video_time_view)
                ?.layoutParams as ViewGroup.MarginLayoutParams)
            layoutParams.bottomMargin = dpToPx(27)
            findViewById<VideoLinkTimeView>(R.id.video_time_view)?.layoutParams = layoutParams
        } else {
            val layoutParams = (findViewById<VideoLinkTimeView>(R.id.video_time_view)
                ?.layoutParams as ViewGroup.MarginLayoutParams)
            layoutParams.bottomMargin = dpToPx(190)
            findViewById<VideoLinkTimeView>(R.id.video_time_view)?.layoutParams = layoutParams
        }

        if (!layoutSwapped) {
            val layoutParams = (findViewById<FrameLayout>(R.id.link_me_group).layoutParams as ViewGroup.MarginLayoutParams)
            animateMargin(findViewById(R.id.link_me_group), layoutParams.bottomMargin, dpToPx(15).plus(margin).plus(baseMargin))
        } else {
            val layoutParams = (findViewById<FrameLayout>(R.id.link_other_group).layoutParams as ViewGroup.MarginLayoutParams)
            animateMargin(findViewById(R.id.link_other_group), layoutParams.bottomMargin, dpToPx(15).plus(margin).plus(baseMargin))
        }


        // 小窗边框 link_small_shape
        val layoutParams = (findViewById<View>(R.id.link_small_shape).layoutParams
            as ViewGroup.MarginLayoutParams)
        animateMargin(findViewById(R.id.link_small_shape),
            layoutParams.bottomMargin,
            margin.plus(dpToPx(15)).plus(baseMargin))
    }

    /**
     * Posting 500 ms later on link_me gives publishing time to start before the sticker is
     * applied.
     */
    private fun setSticker(id: Int, url: String) {
        findViewById<TextureView>(R.id.link_me).postDelayed(StickerRunnable(this, id, url), 500)
    }


    /**
     * Animates bottomMargin over 150 ms, writing the value and requesting layout on every frame.
     * Each animator is kept so onDestroy can cancel any that are still running.
     */
    private fun animateMargin(view: View, from: Int, to: Int) {
        ValueAnimator.ofFloat(from.toFloat(), to.toFloat()).apply {
            duration = 150L
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                (view.layoutParams as ViewGroup.MarginLayoutParams).also { params ->
                    params.bottomMargin = (it.animatedValue as Float).toInt()
                    view.requestLayout()
                }
            }
            start()
        }.also { animators.add(it) }
    }

    private fun sendRecommendQuit() {
        RecommendVideoQuit("click_off", "", "").send()
    }

    /**
     * These internal getters, setters and invoke wrappers expose private state and steps to other
     * code in the module without widening the private members.
     */
    internal fun isRingTimedOut() = ringTimedOut

    internal fun isBlackScreen() = blackScreen

    internal fun setBlackScreen(blackScreen: Boolean) {
        this.blackScreen = blackScreen
    }

    internal fun isLayoutSwapped() = layoutSwapped

    internal fun getOtherUid() = otherUid

    internal fun getGoodCount() = goodCount

    internal fun setGoodCount(count: Int) {
        goodCount = count
    }

    internal fun getVideoManager() = videoManager

    internal fun getExpandedSmallMargin() = expandedSmallMargin

    /**
     * Returns the same runnable instance that onCreate posted, so removeCallbacks with it cancels
     * the pending timeout.
     */
    internal fun getHangupTaskOf(): Runnable = autoHangup

    internal fun getLinkStatus() = linkStatus

    internal fun invokeSendRecommendQuit() = sendRecommendQuit()

    internal fun invokeSetSmallVideoPosition(margin: Int) = setSmallVideoPosition(margin)

    internal fun invokeSwapLinkLayouts() = swapLinkLayouts()

    internal fun invokePlayLikeMe() = playLikeMe()

    internal fun invokeAdjustTextureSize(viewW: Int, viewH: Int, videoW: Int, videoH: Int, texture: TextureView) =
        adjustTextureSize(viewW, viewH, videoW, videoH, texture)

    internal fun invokeCenterTexture(parent: FrameLayout, texture: TextureView) = centerTexture(parent, texture)

    /**
     * Stops playback and publishing before releasing. Event listeners are cleared before release
     * so no callbacks reach the activity during teardown. Both references are set to null
     * afterwards so later safe calls do nothing.
     */
    private fun tryRelease() {
        Logger.debug(globalLog("tryRelease()"))
        tryStopPlay()
        tryStopSend()
        videoPlayer?.run {
            setEventListener(null)
            release()
        }
        videoPlayer = null
        videoManager?.setEventListener(null)
        videoManager?.finalRelease()
        videoManager?.release()
        videoManager = null
    }

    /**
     * Does nothing without a peer link. Each call builds a new player with no display attached.
     * The stored linkQuality is passed on only when it is 0 or more. The player then points at the
     * peer's draw stream URL.
     */
    private fun tryStartPlay() {
        Logger.debug(globalLog("tryStartPlay():${model.nextLink}"))
        model.nextLink ?: return
        showOtherBackground()
        val startTime = System.currentTimeMillis()
        val other = model.nextLink ?: run {
            // 防空崩溃
            return
        }
        videoPlayer = createVideoPlayer(application).apply {
            setDisplay(null as Surface?)
            setEventListener(PlayerEventListener(other, this@IMVideoLinkOne2OneActivity, startTime))
            if (model.linkQuality >= 0) {
                setAudioSID(model.linkQuality)
            }
            setVideoSizeChangedListener(VideoSizeListener(other, this@IMVideoLinkOne2OneActivity, startTime))
            setStreamUrl(other.draw, false)
        }

        // If link_other already has a surface, playback starts at once. The video is assumed to be
        // 9:16 portrait at the view width. Example: width 1080 gives videoH 1920.
        findViewById<TextureView>(R.id.link_other).run {
            if (isAvailable) {
                videoPlayer?.setDisplay(createSurface())
                videoPlayer?.start()
                videoPlayer?.setAllVolume(1f)
                val width = measuredWidth
                val height = measuredHeight
                val videoH = width * 16 / 9
                adjustTextureSize(width, height, width, videoH, this)
                centerTexture(findViewById(R.id.link_other_group), this)
            }
        }

        findViewById<TextureView>(R.id.link_other).run {
            // Covers the case where the texture becomes available later, and repeats the same
            // attach, size and centre steps.
            surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) = Unit

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) = Unit

                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    Logger.debug(globalLog("Drawer.onSurfaceTextureAvailable():$surface，$width，$height"))
                    videoPlayer?.setDisplay(createSurface(surface))
                    val videoH = width * 16 / 9
                    adjustTextureSize(width, height, width, videoH, this@run)
                    centerTexture(findViewById(R.id.link_other_group), this@run)
                }

                // Detaches the player before releasing the texture, and returns true because the
                // texture has been released here.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                    Logger.debug(globalLog("Drawer.onSurfaceTextureDestroyed():$surface"))
                    videoPlayer?.setDisplay(null as Surface?)
                    surface?.release()
                    return true
                }
            }

        }
    }

    /**
     * Called from the first surface setup and from link messages, and returns early until
     * currentLink exists. It sets up audio, the slot and the mix stream, and applies the saved
     * sticker (id 0 and an empty URL when none is saved). The speaker is used unless a headset is
     * connected. A still picture is sent while the model is not active. Last, it calls the event
     * listener with 4096 itself, so the ping and heartbeat go out right away.
     */
    private fun tryStartSend() {
        Logger.debug(globalLog("tryStartSend():${model.currentLink}"))
        model.currentLink ?: return
        val link = model.currentLink ?: return

        SDKToolkit.setForcePushAudio(false)
        videoManager?.setAudioEncodeType(1)
        videoManager?.KronosSetDisPlaySlot(link.slot)
        videoManager?.startSend(link.mix, false)
        val info = MatchPrefs.getStickerInfo()
        setSticker(info?.sticker_id ?: 0, info?.sticker_resource_url ?: "")
        videoManager?.setVoiceGain(133)
        videoManager?.setUseSpeaker(!MeetLiveComponent.isHeadsetConnected(), true)


        videoManager?.setSendPicture(!model.active, model.portraitPath, null)
        event.onVideoEvent(4096)
    }

    /**
     * Clears the mute set during linking before stopping, and stops only if the player reports it
     * is playing.
     */
    private fun tryStopPlay() {
        Logger.debug(globalLog("tryStopPlay()"))
        videoPlayer?.setAudioMute(false)
        if (videoPlayer?.isPlaying == true) {
            videoPlayer?.stop()
        }
    }

    /**
     * Unmutes, stops publishing if it is running, then resets the communication mode and speaker
     * routing and tears down the preview and GL surface.
     */
    private fun tryStopSend() {
        Logger.debug(globalLog("tryStopSend()"))
        videoManager?.setAudioMute(false)
        if (videoManager?.isSending == true) {
            videoManager?.stopSend()
        }
        videoManager?.also {
            it.setZegoCommunicationMode(0)
            it.setUseSpeaker(!MeetLiveComponent.isHeadsetConnected(), false)
            it.stopPreview()
            it.mGLSurface?.release()
            it.destroySurfaceView()
        }
    }


    /**
     * Checks before adding whether the list could still scroll down. It auto-scrolls to the new
     * last item only if the user was already at the bottom, so reading older messages is not
     * interrupted.
     */
    private fun appendChatMessage(msg: RoomChatMsg) {
        val canScrollDown = findViewById<RecyclerView>(R.id.chat_view).canScrollVertically(1)
        chatAdapter?.addMessage(msg)
        if (!canScrollDown) {
            findViewById<RecyclerView>(R.id.chat_view).run {
                // A null adapter gives position 0.
                val pos = (chatAdapter?.itemCount ?: 1) - 1
                scrollToPosition(pos)
            }
        }
    }

    /**
     * Clears the linking flag as soon as finishing starts, not only in onDestroy.
     */
    override fun finish() {
        setLinking(false)
        super.finish()
    }

    /**
     * Shows or hides the five in-call controls together.
     */
    private fun setControlsVisibility(visibility: Int) {
        findViewById<ImageView>(R.id.link_hangup).visibility = visibility
        findViewById<ImageView>(R.id.iv_beauty_btn).visibility = visibility
        findViewById<ImageView>(R.id.iv_video_chat_btn).visibility = visibility
        findViewById<RecyclerView>(R.id.chat_view).visibility = visibility
        findViewById<ImageView>(R.id.iv_good).visibility = visibility
    }

    /**
     * Exchanges the layout params of the two groups and of their textures, then fixes drawing
     * order. On the first swap, the peer group is moved just above the local group so the
     * now-small peer window draws on top. Swapping back puts the peer group at index 0, behind
     * everything. The texture in the now full-size group is re-centred, and the flag flips last.
     */
    private fun swapLinkLayouts() {
        val meParams = findViewById<FrameLayout>(R.id.link_me_group).layoutParams
        findViewById<FrameLayout>(R.id.link_me_group).layoutParams = findViewById<FrameLayout>(R.id.link_other_group).layoutParams
        findViewById<FrameLayout>(R.id.link_other_group).layoutParams = meParams

        val textureParams = findViewById<TextureView>(R.id.link_me).layoutParams
        findViewById<TextureView>(R.id.link_me).layoutParams = findViewById<TextureView>(R.id.link_other).layoutParams
        findViewById<TextureView>(R.id.link_other).layoutParams = textureParams

        if (!layoutSwapped) {
            (findViewById<FrameLayout>(R.id.link_other_group).parent as ViewGroup).run {
                removeView(findViewById<FrameLayout>(R.id.link_other_group))
                val index = indexOfChild(findViewById(R.id.link_me_group))
                addView(findViewById<FrameLayout>(R.id.link_other_group), index + 1)
            }
            centerTexture(findViewById(R.id.link_me_group), findViewById(R.id.link_me))
        } else {
            (findViewById<FrameLayout>(R.id.link_other_group).parent as ViewGroup).run {
                removeView(findViewById<FrameLayout>(R.id.link_other_group))
                addView(findViewById<FrameLayout>(R.id.link_other_group), 0)
                centerTexture(findViewById(R.id.link_other_group), findViewById(R.id.link_other))
            }
        }
        layoutSwapped = !layoutSwapped
    }

    /**
     * Cancels and detaches listeners first, so no frame writes a margin after teardown, then
     * empties the list.
     */
    private fun cancelAnimators() {
        for (i in 0 until animators.size) {
            animators[i]?.run {
                cancel()
                removeAllUpdateListeners()
            }
        }
        animators.clear()
    }

    private fun bindClickEvents() {
        findViewById<View>(R.id.link_hangup).bind().setOnClickListener(HangupClickListener(this))
        findViewById<View>(R.id.iv_beauty_btn).bind().setOnClickListener(BeautyClickListener(this))
        findViewById<View>(R.id.iv_preview_beauty).bind().setOnClickListener(PreviewBeautyClickListener(this))
        findViewById<View>(R.id.other_info_container).bind().setOnClickListener(OtherInfoClickListener(this))
        findViewById<View>(R.id.iv_video_chat_btn).bind().setOnClickListener(VideoChatClickListener(this))
        findViewById<View>(R.id.dismiss_input).bind().setOnClickListener(DismissInputClickListener(this))

        // Any exception while binding the like button's touch handler is swallowed, and the rest
        // of the bindings still run.
        try {
            findViewById<View>(R.id.iv_good).bind().setOnTouchListener(GoodTouchListener(findViewById<View>(R.id.iv_good), this))
        } catch (e: Exception) {
            // do nothing
        }
        findViewById<View>(R.id.tv_answer).bind().setOnClickListener(AnswerClickListener(this))
        findViewById<View>(R.id.tv_reject).bind().setOnClickListener(RejectClickListener(this))
    }

    /**
     * Releases this screen's player and publisher before stopping SDK logging and releasing the
     * Zego SDK.
     */
    private fun destroySdk() {
        Logger.debug(globalLog("destroySDK()"))
        tryRelease()
        VideoManager.stopSDKLog()
        ZegoKeeper.releaseZegoSDK()
    }

    /**
     * Releases the previously held surface first. With no argument it wraps link_other's current
     * SurfaceTexture.
     */
    private fun createSurface(surfaceTexture: SurfaceTexture? = null): Surface? {
        surface?.release()
        surface = if (surfaceTexture != null) {
            Surface(surfaceTexture)
        } else {
            Surface(findViewById<TextureView>(R.id.link_other).surfaceTexture)
        }
        return surface
    }

    /**
     * Sets up the call screen in a fixed order that later steps depend on: intent values, then the
     * model, then the SDK, preview, status UI, chat, clicks and phone listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_video_link_one2one)
        EnterVideo("IM", "").send() // 进入1v1页
        ImmersionBarHelper.with(this).apply {
            statusBarDarkFont(false)
            init()
        }
        // Locks portrait on every API level except 8.0 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Missing extras fall back to from=2, status=3 and uid 0. dispatchStatus finishes the
        // screen for the first and the last of these.
        fromSource = intent.getIntExtra("from", 2)
        linkStatus = intent.getIntExtra("status", 3)
        otherUid = intent.getIntExtra("other_uid", 0)
        // Fills the peer header (circular avatar, nickname shortened with ellipsizeWith(8),
        // country name or empty) and the blurred background from the peer's user entity.
        UserModelLoader.load(UserModelRepositoryGlue.getInstance(otherUid), this) {
            it?.user?.let { user ->
                findViewById<SafetySimpleDraweeView>(R.id.iv_other_icon).setAvatar(user.portrait, isCircle = true)
                findViewById<TextView>(R.id.other_nick).text = user.nick.ellipsizeWith(8)
                val location = CountryInfoManager.findByCountryCode(user.countryCode)
                findViewById<TextView>(R.id.other_location).text = location?.countryName ?: ""
                val req = ImageRequestBuilder.newBuilderWithSource(Uri.parse(user.portrait))
                    .setPostprocessor(IterativeBoxBlurPostProcessor(6, 6))
                    .build()
                findViewById<SafetySimpleDraweeView>(R.id.link_other_foreground).setImageRequest(req)
            }
        }
        loadGoodCount()

        // The model must exist before prepareSdk and preparePreview, because the event listener
        // and the texture callbacks read it.
        model = IMVideoLinkOne2OneModel(this, otherUid, linkStatus)
        model.subscribeMessages(::observeLinkMessage)
        model.linkQualityState.observe(this, BooleanToastObserver)

        // The peer group starts as the full-screen view, sized to the screen.
        findViewById<FrameLayout>(R.id.link_other_group).layoutParams.apply {
            width = ScreenUtil.getScreenWidth(this@IMVideoLinkOne2OneActivity)
            height = ScreenUtil.getScreenHeight(this@IMVideoLinkOne2OneActivity)
        }

        prepareSdk()
        preparePreview()
        dispatchStatus()
        initChat()
        bindClickEvents()
        startListenPhoneState()
        // Switches between speaker and earpiece as a headset connects or disconnects during the
        // call.
        MeetLiveComponent.headsetConnected().observe(this, androidx.lifecycle.Observer<Boolean> {
            it?.run {
                videoManager?.setUseSpeaker(!it, true)
            }
        })
        // Starts the 60-second ringing timeout last, after all views are bound.
        findViewById<View>(R.id.link_hangup).postDelayed(autoHangup, 60000L)
    }

    /**
     * Fetches the peer's like count asynchronously and fills goodCount and the counter label.
     */
    private fun loadGoodCount() {
        LikeModel.getLikeCount(otherUid) { count ->
            goodCount = count
            findViewById<TextView>(R.id.other_good).text = "$count"
        }
    }

    /**
     * Returns the first link whose uid is the logged-in user's, or null for a null or empty list.
     */
    private fun findSelfLink(links: List<Link>?): Link? {
        links?.takeUnless { it.isEmpty() }?.also {
            for (link in it) {
                if (link.uid == UserManager.ins().uid) {
                    return link
                }
            }
        }
        return null
    }

    /**
     * Returns the first link whose uid differs from the logged-in user's, or null for a null or
     * empty list.
     */
    private fun findOtherLink(links: List<Link>?): Link? {
        links?.takeUnless { it.isEmpty() }?.also {
            for (link in it) {
                if (link.uid != UserManager.ins().uid) {
                    return link
                }
            }
        }
        return null
    }

    /**
     * Clears the static flags and stops animations, the ringing timeout and phone listening. It
     * then deletes the portrait file if it exists. The model is shut down in the order hang up,
     * release, stop link, stop sending, cancel notification. The gift LiveData is cleared, and the
     * SDK is destroyed last.
     */
    override fun onDestroy() {
        Logger.debug(globalLog("onDestroy()"))
        setLinking(false)
        linkActive = false
        cancelAnimators()
        super.onDestroy()
        findViewById<View>(R.id.link_hangup).removeCallbacks(autoHangup)
        stopListenPhoneState()
        if (this::model.isInitialized) {
            val checker = ImageFileChecker
            if (checker.exists(model.portraitPath)) {
                checker.remove(model.portraitPath)
            }
            model.run {
                hangUp()
                release()
                stopLink()
                stopSending()
                cancelNotification()
            }
        }
        LinkAlertManager.receiveGiftLiveData.value = null
        destroySdk()
    }

    /**
     * Leaving the screen after a ring timeout, or while finishing, sends both quit reports and
     * finishes. Publishing stops on every pause and restarts in onResume.
     */
    override fun onPause() {
        super.onPause()
        if (ringTimedOut || isFinishing) {
            sendRecommendQuit()
            QuitVideo("click", model.liveId, if (blackScreen) "black_screen" else "normal").send()
            finish()
        }
        if (videoManager?.isSending == true) {
            videoManager?.stopSend()
        }
    }

    /**
     * Restarts publishing with the current link's mix, which is null when there is no link yet.
     */
    override fun onResume() {
        super.onResume()
        if (this::model.isInitialized) {
            model.cancelNotification()
        }
        videoManager?.startSend(model.currentLink?.mix, false)
    }


    /**
     * Loads the local user's entity for chat echoes and creates the adapter only once. A sent
     * message goes to the model and is also appended locally with the local user as sender.
     */
    private fun initChat() {
        UserModelLoader.load(UserModelRepositoryGlue.getInstance(UserManager.ins().uid), this) {
            otherUser = it?.user
        }
        if (chatAdapter == null) {
            chatAdapter = RoomChatAdapter(this)
        }
        findViewById<RecyclerView>(R.id.chat_view).also {
            it.adapter = chatAdapter
            it.layoutManager = LinearLayoutManager(this)
        }
        findViewById<RoomChatInputView>(R.id.chat_input_view).setSendCallback { isText, content ->
            VideoTextSentClick().send()
            model.sendText(content, isText)
            val msg = RoomChatMsg(model.liveId, content, otherUser)
            appendChatMessage(msg)
        }
        findViewById<RoomChatInputView>(R.id.chat_input_view).setTranslateClick(InitChatTranslateClick)

        // The keyboard height is the root view height minus the visible frame bottom, and more
        // than 200 px counts as open. Example: root 2340 and bottom 1500 give 840, so it is open.
        // When it drops to 200 or less after being open, the input view and its dismiss overlay
        // are hidden.
        findViewById<ConstraintLayout>(R.id.room_view).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val r = Rect()
                    findViewById<ConstraintLayout>(R.id.room_view).run {
                        getWindowVisibleDisplayFrame(r)
                        val screenHeight = rootView.height
                        val keyboardHeight = screenHeight - r.bottom
                        if (keyboardHeight > 200) {
                            keyboardVisible = true
                        } else if (keyboardVisible) {
                            findViewById<View>(R.id.dismiss_input).visibility = View.GONE
                            findViewById<RoomChatInputView>(R.id.chat_input_view).visibility = View.GONE
                            keyboardVisible = false
                        }
                    }
                }
            })
    }

    /**
     * Keeps the screen only for source 3 with a non-zero peer uid. Status 1 shows outgoing, status
     * 2 shows incoming, and any other status keeps the default layout.
     */
    private fun dispatchStatus() {
        if (fromSource == 3) {
            if (otherUid == 0) {
                finish()
                return
            }
            when (linkStatus) {
                1 -> showOutgoingState()
                2 -> showIncomingState()
            }
        } else {
            finish()
        }
    }

    /**
     * Outgoing call: in-call controls are hidden, and only the beauty preview and reject buttons
     * show while waiting.
     */
    private fun showOutgoingState() {
        setControlsVisibility(View.GONE)
        findViewById<TextView>(R.id.im_wait_tips).text = GlobalContext.getString(R.string.video_link_init_text_one)
        findViewById<ImageView>(R.id.iv_preview_beauty).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_reject).visibility = View.VISIBLE
    }

    /**
     * Incoming call: the local preview window is lifted by defaultSmallMargin above the answer and
     * reject buttons, and the ringtone starts.
     */
    private fun showIncomingState() {
        setControlsVisibility(View.GONE)
        setSmallVideoPosition(defaultSmallMargin)
        findViewById<TextView>(R.id.im_wait_tips).text = GlobalContext.getString(R.string.video_link_init_text_four)
        findViewById<ImageView>(R.id.iv_preview_beauty).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_reject).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_answer).visibility = View.VISIBLE
        model.playRingtone()
    }

    /**
     * Connected: the small window drops back to its base position, waiting-only controls are
     * hidden and in-call controls shown. The like button is hidden if the peer was already liked,
     * and the call timer starts.
     */
    private fun showLinkedState() {
        setSmallVideoPosition(0)
        findViewById<ConstraintLayout>(R.id.other_info_container).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_preview_beauty).visibility = View.GONE
        findViewById<TextView>(R.id.tv_reject).visibility = View.GONE
        findViewById<TextView>(R.id.tv_answer).visibility = View.GONE
        setControlsVisibility(View.VISIBLE)
        LikeModel.hasLikeOther(otherUid) { liked ->
            findViewById<ImageView>(R.id.iv_good).visibility = if (liked) View.GONE else View.VISIBLE
        }
        findViewById<VideoLinkTimeView?>(R.id.video_time_view)?.startTimer()
    }
}
