/*
 * Runs a one-to-one video call screen from ringing, through the connected call, to teardown.
 * onCreate reads the other user's id, the call status and the match origin from the intent. It
 * then builds the VideoLinkOne2OneModel, prepares the video SDK, the local camera preview on
 * link_me and a player for link_other. After that it reacts to LinkMessage objects from the model:
 * a link message fills in both stream links and starts playing and sending, a matched message
 * starts the call timer and unmutes, and cancel, refuse, timeout or end messages close the screen.
 * The companion's linking flag is shared across the process so other screens can see a call in
 * progress; startLink sets it, and finish and onDestroy clear it.
 */
package com.galleza.shayla.link

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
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
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.view.postDelayed
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.login.UserManager
import app.log.Logger
import app.toast.ToastUtil
import app.base.kit.view.dialog.DialogHelper
import base.screen.ScreenUtil
import app.main.common.FloatWindowManager
import app.api.IntimacyService
import app.beauty.isBeautyEnabled
import app.main.common.ext.FileHelper
import com.galleza.shayla.util.onClick
import app.link.callback.merge
import app.crash.link.track.LinkTrackReporter
import lib.app.main.link.preview.PreviewSizeCalculator
import app.repository.loader.UserModelLoader
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.GiftResourceManager
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.currentActivity
import com.galleza.shayla.financial.WalletUtils
import com.galleza.shayla.formatLog
import com.galleza.shayla.link.model.VideoEndMessage
import com.galleza.shayla.link.model.LinkAlertMessage
import com.galleza.shayla.link.model.LinkFeeDeductionMessage
import com.galleza.shayla.link.model.LinkMessage
import com.galleza.shayla.link.model.MatchLinkedMessage
import com.galleza.shayla.link.model.VideoCallCancelMessage
import com.galleza.shayla.link.model.VideoCallLinkMessage
import com.galleza.shayla.link.model.VideoCallRefuseMessage
import com.galleza.shayla.link.model.VideoCallTimeoutMessage
import com.galleza.shayla.link.model.VideoLinkChangeMessage
import com.galleza.shayla.link.model.VideoLinkOne2OneModel
import com.galleza.shayla.link.track.LinkEnterTrack
import com.galleza.shayla.link.track.LinkFinishTrack
import com.galleza.shayla.link.track.VideoMatchSendGiftSuccessTrack
import com.galleza.shayla.link.view.LinkVideoView
import com.galleza.shayla.link.viewmodel.BeautySettingViewModel
import com.galleza.shayla.link.viewmodel.LinkOne2OneViewModel
import com.galleza.shayla.presenter.PGiftWall
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.user.charge.UserChargeDialog
import com.galleza.shayla.util.createVideoPlayer
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.reqWithScopeDefaults
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.voice.component.MeetLiveComponent
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.meelivevideo.VideoEvent
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.VideoPlayer
import com.quavatro.meelivevideo.utilities.SDKToolkit
import com.quavatro.meelivevideo.zego.ZegoKeeper
import java.util.Timer
import sdk.app.client.link.bubble.GiftBubbleMessage
import kotlinx.android.synthetic.main.link_one_2_one_apply_layout.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoLinkOne2OneActivity : BaseActivity() {

    /**
     * State shared by every instance in the process; all the busy checks below read the same
     * linking flag.
     */
    companion object {
        /**
         * 正在连接中
         */
        private var linking = false

        private var linkFlag = false

        /**
         * Both take the from_match value, not the call status: 2 marks a random match and 3 a
         * match. Any other value, such as the startLink default of 1, is neither.
         */
        fun isRandomStatus(status: Int) = status == 2
        fun isMatchStatus(status: Int) = status == 3

        /**
         * Returns true while a call is in progress and shows the busy toast in that case, and
         * returns false silently otherwise, so callers treat true as the signal to stop.
         */
        fun checkNotLinking(): Boolean {
            val linking = isLinking()
            if (linking) {
                ToastUtil.show("正在通话中，暂无法使用该功能")
            }
            return linking
        }

        fun isLinking(): Boolean {
            return linking
        }

        fun isActive(): Boolean = isLinking()

        fun isRunning(): Boolean = isLinking()

        /**
         * Only this writer is synchronized; the readers take the flag without a lock.
         */
        @Synchronized
        fun setLinking(linking: Boolean) {
            Logger.debug(formatLog("linking=$linking"))
            Companion.linking = linking
        }

        fun updateLinkFlag(flag: Boolean) {
            linkFlag = flag
        }

        val stateHolder = CallStateHolder
    }

    /**
     * What other screens ask before they take the camera or the microphone: all of them are busy
     * while a call is in progress.
     */
    object CallStateHolder {
        /**
         * Each of these reads the same linking flag; halted also shows the busy toast whenever it
         * returns true.
         */
        val notPk: Boolean
            get() = isLinking()

        fun isInNineModeRequest(): Boolean = isLinking()

        fun halted(): Boolean = checkNotLinking()
    }

    /**
     * 状态栏透明
     */
    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    /**
     * 状态栏字体颜色为白色
     */
    override fun isDarkFont(): Boolean {
        return false
    }

    /**
     * 防录屏
     */
    override fun isSecurityWindow(): Boolean {
        return true
    }

    override fun checkVideo(): Boolean {
        return false
    }

    /**
     * Seconds since the call was matched; it is reset to 0 on MatchLinkedMessage just before the
     * one-second timer task is scheduled.
     */
    internal var elapsedSeconds = 0

    class Launcher {
        /**
         * This sets no extras. With REORDER_TO_FRONT an existing instance is moved to the top and
         * gets onNewIntent, while a fresh instance reads "other" as 0 and finishes at once in
         * onCreate.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, VideoLinkOne2OneActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                // The platform requires NEW_TASK when an activity is started from a context that
                // is not an Activity.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }

        /**
         * Marks the process as linking before the screen exists, so busy checks hold during
         * startup; finish clears the flag again even when otherUid is not positive. The default
         * status of 0 matches none of the branches in initViewWithStatus.
         */
        fun startLink(
            activity: Activity,
            otherUid: Int,
            status: Int = 0,
            fromMatch: Int = 1
        ) {
            setLinking(true)
            activity.startActivity(Intent(activity, VideoLinkOne2OneActivity::class.java).apply {
                putExtra("other", otherUid)
                putExtra("status", status)
                putExtra("from_match", fromMatch)
            })
        }
    }

    /**
     * Set from the "other" extra; onCreate finishes at once when it is 0 or below.
     */
    internal var otherUserId = 0
    /**
     * True from MatchLinkedMessage until VideoEndMessage; it gates finish tracking and the gift
     * wall button in showControls.
     */
    private var linked = false
    /**
     * Only ever set to true; it tells handleWhenVideoMatchEnd whether to pass the other user's id
     * on.
     */
    private var matchLinked = false

    /**
     * Reports nothing unless the call reached MatchLinkedMessage. finishTo is 1 for a hang-up and
     * 3 otherwise; link is 4 for a random match, 6 for a match and 5 for anything else, the same
     * codes LinkEnterTrack gets. The only caller here passes false, so it reports 3.
     */
    private fun trackFinish(hangUp: Boolean, from: String = "") {
        if (!linked) return
        val finishTo = if (hangUp) 1 else 3
        val link = when {
            isRandomStatus(fromMatch) -> 4
            isMatchStatus(fromMatch) -> 6
            else -> 5
        }
        LinkTrackReporter.report(
            LinkFinishTrack(
                otherUserId,
                model.getLive(),
                finishTo,
                link,
                from
            )
        )
    }

    /**
     * onCreate calls this before preparePreview and prepareVideoPlayer, as the comment below
     * requires.
     */
    private fun prepareSDK() {
        /**
         * init SDK
         * 必须在所有视频SDK调用前调用
         */
        Logger.debug(formatLog("prepareSDK():${InkeConfig.useTestEnv()}"))
        InkeConfig.useTestEnv()
        ZegoKeeper.setZegoAppInfo(2, 0L, LinkUtils.zegoAppSign())
        ZegoKeeper.setZegoTestEnv(InkeConfig.useTestEnv())
        // The environment flag is 1 in the test environment and 0 otherwise.
        SDKToolkit.setKrnsEnv(if (InkeConfig.useTestEnv()) 1 else 0)
        // SDK logging starts here and is stopped in destroySDK.
        SDKToolkit.setUID(UserManager.ins().uid.toString())
        VideoManager.startSDKLog()
    }

    /**
     * Stops and releases the player first, then the sender and manager. Nulling both references
     * turns every later ?. call on them into a no-op, so repeated calls do nothing.
     */
    private fun releaseMedia() {
        Logger.debug(formatLog("tryRelease()"))
        stopPlay()
        videoPlayer?.release()
        videoPlayer = null
        stopSend()
        // finalRelease runs before release on the same manager, and only then is the reference
        // dropped.
        videoManager?.finalRelease()
        videoManager?.release()
        videoManager = null

    }

    /**
     * Creates the player that startPlayOnTexture uses, with no display; a surface is attached only
     * once link_other's texture is available and a pending link exists.
     */
    private fun prepareVideoPlayer() {
        videoPlayer = createVideoPlayer(application).apply {
            setDisplay(null as Surface?)
            setEventListener(VideoEventLogger)
        }
    }

    /**
     * Centres the texture inside the parent by laying it out with negative offsets, so the
     * overflow from adjustTextureSize is cropped equally on both sides. Example: texture width
     * 1316 in a 1080 parent gives dW = 118 and layout(-118, 0, 1198, 2340). The parent must
     * already be measured, and the layout params must hold absolute sizes.
     */
    private fun layoutTexture(parent: FrameLayout, texture: TextureView) {
        // Reads the sizes that adjustTextureSize wrote into layoutParams, not the measured
        // texture, so it must run after that call.
        val tW = texture.layoutParams.width
        val tH = texture.layoutParams.height
        val dW = (tW - parent.measuredWidth) / 2
        val dH = (tH - parent.measuredHeight) / 2
        texture.layout(-dW, -dH, tW - dW, tH - dH)
    }

    /**
     * Center-crop scaling: the side of the video that is relatively shorter is scaled to fill the
     * parent, and the other side overflows. Both callers pass a 9:16 video derived from the width.
     * Example: parent 1080x2340 and video 1080x1920 give 1080*2340 > 1080*1920, so the scale is
     * 2340/1920 = 1.21875, which yields 1316x2340.
     */
    private fun adjustTextureSize(parentW: Int, parentH: Int, videoW: Int, videoH: Int, texture: TextureView) {
        Logger.debug(formatLog("adjustTextureSize():($parentW, $parentH), ($videoW, $videoH)"))
        if (videoW * parentH > parentW * videoH) {
            // cut parentW
            val scaleY = parentH * 1f / videoH
            val scaleX = scaleY
            texture.layoutParams.let {
                it.width = (videoW * scaleX).toInt()
                it.height = (videoH * scaleY).toInt()
            }
        } else {
            // cut parentH: scale videoH to parentH
            val scaleX = parentW * 1f / videoW
            val scaleY = scaleX
            texture.layoutParams.let {
                it.width = (videoW * scaleX).toInt()
                it.height = (videoH * scaleY).toInt()
            }
        }
    }

    /**
     * 定时隐藏通话控制按钮
     */
    internal val goneTask: Runnable by lazy {
        Runnable {
            // The task runs 15 seconds after it was posted and may find the screen already
            // closing; onDestroy also removes it.
            if (isFinishing || isDestroyed) return@Runnable
            link_switch_media_linking.visibility = View.GONE
            link_hangup.visibility = View.GONE
            link_switch_camera.visibility = View.GONE
            // For random matches the call time text stays on screen while the other controls hide.
            if (!isRandomStatus(fromMatch)) {
                link_linking_message.visibility = View.GONE
            }
            tvBeautySetting.visibility = View.GONE
            ivGiftWallEntry.visibility = View.GONE
        }
    }

    /**
     * Removes any pending hide before posting a new one, so each tap restarts the full 15 seconds
     * instead of stacking timers. The gift wall button appears only once the call is linked.
     */
    private fun showControls() {
        link_other_group.removeCallbacks(goneTask)
        link_switch_media_linking.visibility = View.VISIBLE
        link_hangup.visibility = View.VISIBLE
        link_switch_camera.visibility = View.VISIBLE
        link_linking_message.visibility = View.VISIBLE
        tvBeautySetting.visibility = View.VISIBLE
        ivGiftWallEntry.visibility = if (linked) View.VISIBLE else View.GONE
        if (isBeautyEnabled()) {
            link_beauty_setting.visibility = View.VISIBLE
        }
        link_other_group.postDelayed(goneTask, 15_000L)
    }

    /**
     * Plays the other side on the player from prepareVideoPlayer, driven by the texture listener
     * set in onCreate. Without a pending link it does nothing. The video is taken as 9:16 of the
     * texture width, so a width of 1080 gives a height of 1920.
     */
    private fun startPlayOnTexture(surface: SurfaceTexture?, width: Int, height: Int) {
        Logger.debug(formatLog("tryStartPlay():${model.pendingLink}"))
        if (model.pendingLink == null) return
        model.pendingLink?.let { link ->
            videoPlayer?.let {
                // A negative audioSid means event 2 has not supplied one yet.
                if (model.audioSid >= 0) it.setAudioSID(model.audioSid)
                it.setVideoSizeChangedListener(VideoSizeListener(link, this))
                it.setStreamUrl(link.draw, false)
            }
            // The display, the start and the sizing happen only when the texture already exists;
            // the stream URL and listeners are set either way.
            if (link_other.isAvailable) {
                videoPlayer?.setDisplay(createSurface(surface))
                videoPlayer?.start()
                videoPlayer?.setAllVolume(1f)

                val w = width
                val h = width * 16 / 9

                adjustTextureSize(width, height, w, h, link_other)
                layoutTexture(link_other_group, link_other)

                toFloating.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Releases the current player and builds a fresh one for the pending link. It also replaces
     * link_other's texture listener, so a later texture only rebinds the display instead of going
     * through startPlayOnTexture. Called on a link message and when a change message brings the
     * first link for the other side.
     */
    private fun startPlay() {
        Logger.debug(formatLog("tryStartPlay():${model.pendingLink}"))
        if (model.pendingLink == null) return
        model.pendingLink?.let { link ->
            videoPlayer?.release()
            videoPlayer = createVideoPlayer(application).apply {
                setDisplay(null as Surface?)
                setEventListener(VideoEventLogger2)
                if (model.audioSid >= 0) setAudioSID(model.audioSid)
                setVideoSizeChangedListener(VideoSizeListener(link, this@VideoLinkOne2OneActivity))
                setStreamUrl(link.draw, false)
            }

            if (link_other.isAvailable) {
                videoPlayer?.setDisplay(createSurface())
                videoPlayer?.start()
                videoPlayer?.setAllVolume(1f)

                // link_other's own measured size serves as both the parent size and the video
                // width; layoutTexture then centers the result inside link_other_group.
                val measuredWidth = link_other.measuredWidth
                val measuredHeight = link_other.measuredHeight

                // 16 : 9
                val w = measuredWidth
                val h = measuredWidth * 16 / 9

                adjustTextureSize(measuredWidth, measuredHeight, w, h, link_other)
                layoutTexture(link_other_group, link_other)

                toFloating.visibility = View.VISIBLE
            }

            // This listener only swaps the display surface. Playback keeps running through a
            // texture loss, and the next startPlay replaces the listener again.
            link_other.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    Logger.debug(formatLog("Drawer.onSurfaceTextureAvailable():$surface，$width，$height"))

                    // set surface for playing
                    videoPlayer?.setDisplay(createSurface(surface))

                    val w = width
                    val h = width * 16 / 9

                    adjustTextureSize(width, height, w, h, link_other)
                    layoutTexture(link_other_group, link_other)

                    toFloating.visibility = View.VISIBLE
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                    Logger.debug(formatLog("Drawer.onSurfaceTextureDestroyed():$surface"))
                    // clear surface
                    videoPlayer?.setDisplay(null as Surface?)
                    // release
                    surface?.release()
                    // Returning true tells the TextureView that the listener has already released
                    // the SurfaceTexture, as it does just above.
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
                }

            }
        }
    }

    /**
     * Called when a link message arrives and again when link_me's texture becomes available;
     * without a current link it returns at once. It sends the link's mix stream and places it at
     * the link's slot.
     */
    private fun startSend() {
        Logger.debug(formatLog("tryStartSend():${model.currentLink}"))
        if (model.currentLink == null) return
        model.currentLink?.let { link ->
            SDKToolkit.setForcePushAudio(false)
            videoManager?.setAudioEncodeType(1)
            videoManager?.KronosSetDisPlaySlot(link.slot)
            videoManager?.startSend(link.mix, false)
            videoManager?.setVoiceGain(133)
            // Applies the same negated speaker value that the MeetLiveComponent observer in
            // onCreate applies.
            videoManager?.setUseSpeaker(MeetLiveComponent.getSpeaker().not(), true)
            // The first argument is true while model.enabled is false, that is while the camera
            // button offers "开启摄像头", and the portrait path goes with it.
            videoManager?.setSendPicture(model.enabled.not(), model.getPortraitPath(), null)
            // Raises event 4096 directly, so the model's start report and heartbeat begin as soon
            // as sending starts.
            event.onVideoEvent(4096)
        }
    }

    /**
     * Clears the mute set on VideoCallLinkMessage before stopping; stop is called only while the
     * player reports playing.
     */
    private fun stopPlay() {
        Logger.debug(formatLog("tryStopPlay()"))
        videoPlayer?.setAudioMute(false)
        if (videoPlayer?.isPlaying == true) {
            videoPlayer?.stop()
        }
    }

    /**
     * Undoes the sender in steps. It unmutes, stops sending if active, and sets communication mode
     * 0 where preparePreview set 1. It then resets the speaker with false as the second argument,
     * stops the preview and frees the GL surface and the surface view. Called from releaseMedia
     * and when link_me's texture is destroyed while not finishing.
     */
    private fun stopSend() {
        Logger.debug(formatLog("tryStopSend()"))
        videoManager?.setAudioMute(false)
        if (videoManager?.isSending == true) {
            videoManager?.stopSend()
        }
        videoManager?.setZegoCommunicationMode(0)
        videoManager?.setUseSpeaker(MeetLiveComponent.getSpeaker().not(), false)
        videoManager?.stopPreview()
        videoManager?.mGLSurface?.release()
        videoManager?.destroySurfaceView()
    }

    var videoRatio = 0f

    /**
     * The shared flag is cleared and the floating window detached after super.finish. The
     * evaluation screen opens only for match calls started with status 1 that reached status 3,
     * which MatchLinkedMessage sets. needEvaluate is still false on the early finish in onCreate,
     * so model is not read before it exists.
     */
    override fun finish() {
        super.finish()
        setLinking(false)
        FloatWindowManager.detach(floatWindow)
        if (needEvaluate) {
            when (model.status) {
                3 -> VideoDateEndEvaluateActivity.Launcher().start(this, otherUserId, model.getLive())
            }
        }
    }

    /**
     * 更新钱包
     *
     */
    internal fun updateWallet(){
        Logger.info("test updateWallet")
        WalletUtils.fetchWallet {
            // Balances above 200 hide the top-up entry; 200 or less show it with the number, so a
            // balance of 150 shows "150".
            if (it.gold > 200){
                linkGold?.visibility = View.INVISIBLE
            }else{
                linkGoldNum?.text = it.gold.toString()
                linkGold?.visibility = View.VISIBLE
            }
        }
    }

    private val beautySettingViewModel: BeautySettingViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    private val one2oneViewModel : LinkOne2OneViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Closes the beauty panel if it is open. Otherwise it acts like tapping hang-up, whose handler
     * initViewWithStatus set to cancel, refuse or cancelLink for the current status.
     */
    override fun onBackPressed() {
        if (beautySettingView.visibility == View.VISIBLE) {
            beautySettingView.toggle(beautySettingViewModel)
        } else {
            link_hangup.performClick()
        }
    }

    /**
     * Created in onCreate after the uid check; onPause, onResume and onDestroy check isInitialized
     * because an invalid uid finishes the screen before the model exists.
     */
    lateinit var model: VideoLinkOne2OneModel

    /**
     * The Surface last handed to the player; createSurface releases it before making a new one.
     */
    private var previewSurface: Surface? = null

    internal var needEvaluate = false

    private val timer: Timer by lazy {
        Timer()
    }

    /**
     * The from_match extra, -1 when absent, compared by isRandomStatus and isMatchStatus.
     */
    internal var fromMatch = -1
    /**
     * Call time limit in seconds, 180 by default; random matches take the value from
     * MatchLinkedMessage instead.
     */
    internal var fromMatchTimeout = 3 * 60
    internal val countdownSeconds = 6

    internal lateinit var giftWall: PGiftWall

    /**
     * Camera, preview and sending side, created in preparePreview and nulled in releaseMedia.
     */
    internal var videoManager: VideoManager? = null

    internal var videoPlayer: VideoPlayer? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(2131492956)
        // Portrait orientation is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        toFloating.onClick {
            floatWindow.requestAsPip()
        }

        otherUserId = intent.getIntExtra("other", 0)
        fromMatch = intent.getIntExtra("from_match", -1)
        // An id of 0 or less, including a missing extra, ends the screen before any model, SDK
        // setup or listener is created.
        val isValidUid = otherUserId > 0
        if (!isValidUid) {
            finish()
            return
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // A missing status defaults to 1, the calling side.
        val status = intent.getIntExtra("status", 1)

        // Messages from the model reach observeLinkMessage until onDestroy unsubscribes.
        model = VideoLinkOne2OneModel(this, otherUserId, status).apply {
            subscribeMessages(this@VideoLinkOne2OneActivity::observeLinkMessage)
        }

        // Needs both a match origin and status 1; finish also requires that the status reached 3.
        needEvaluate = isMatchStatus(fromMatch) && status == 1

        val glue = UserModelRepositoryGlue.getOrCreate(otherUserId)
        glue.refresh()
        // Fills the other user's avatar, a nickname cut at 8, and a blurred copy of the portrait
        // as the foreground; MatchLinkedMessage hides that foreground.
        UserModelLoader.observeUser(glue, this, Observer {
            it?.user?.let { user ->
                link_other_avatar.setAvatar(user.portrait, user.gender)
                link_other_nick.text = user.nick.ellipsizeWith(8)

                val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(user.portrait)).apply {
                    postprocessor = IterativeBoxBlurPostProcessor(6, 6)
                }.build()
                link_other_foreground.setImageRequest(request)
            }
        })

        val selfUser = model.getSelfUser()
        if (selfUser != null) {
            link_me_avatar.setAvatar(selfUser.portrait, selfUser.gender)
            // The same self avatar is shown in the floating window used for picture-in-picture.
            floatWindow.getAvatarView().setAvatar(selfUser.portrait, selfUser.gender)
            model.getPortraitPath()
        }

        // The other side's group fills the screen, and adjustTextureSize and layoutTexture later
        // crop against it.
        link_other_group.layoutParams.apply {
            width = ScreenUtil.getScreenWidth(this@VideoLinkOne2OneActivity)
            height = ScreenUtil.getScreenHeight(this@VideoLinkOne2OneActivity)
        }
        linkGold.onClick {
            // 充值页面
            showPaymentPanel()
        }

        initViewWithStatus(model.status)

        prepareSDK()
        preparePreview()
        prepareVideoPlayer()
        // Call state watching starts here and ends in unregisterPhoneListener from onDestroy.
        registerPhoneListener()

        // Each non-null speaker value is applied negated to the manager; null is ignored.
        MeetLiveComponent.liveData.observe(this, Observer {
            if (it == null) return@Observer
            videoManager?.setUseSpeaker(it.not(), true)
        })

        // Each config response rebinds the beauty panel to the current settings and manager.
        beautySettingViewModel.userBeautyConfig.observe(this, Observer { resp ->
            beautySettingView.bind(
                beautySettingViewModel.settings,
                resp,
                videoManager
            )
        })
        beautySettingViewModel.reqConfig()

        initGift()
        one2oneViewModel.reqCopyWriteContent()

        // Only for calls from neither kind of match that are ringing, which is status 2.
        if(!(isRandomStatus(fromMatch)||isMatchStatus(fromMatch))&&model.status == 2) {
            reqWithScopeDefaults(
                IntimacyService::class.java, {
                    getCallingFinancialInfo(otherUserId)
                }, { result ->
                    if (result.data?.showCost() == false) return@reqWithScopeDefaults
                    // Shows the price only for a positive cost while the status is still 2. With
                    // cost 30 and times 0 it shows "30金币/分钟", and with times above 0 it shows
                    // "免费一分钟".
                    result.data?.items?.firstOrNull { item -> item.type == 1 }?.apply {
                        if (cost > 0 && model.status == 2) {
                            link_gold_info.visibility = View.VISIBLE
                            link_gold_info.text = if (times <= 0) "$cost".plus("金币/分钟") else "免费一分钟"
                        }
                    }
                }, fail = {
                }
            )
        }

        initExtraViews()

        // This first listener drives startPlayOnTexture; startPlay replaces it once a link
        // arrives.
        link_other.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                Logger.debug(formatLog("Drawer.onSurfaceTextureAvailable():$surface，$width，$height"))
                startPlayOnTexture(surface, width, height)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                Logger.debug(formatLog("Drawer.onSurfaceTextureDestroyed():$surface"))
                videoPlayer?.setDisplay(null as Surface?)
                surface?.release()
                // True because the listener released the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
            }
        }
    }

    private fun initExtraViews() {
    }

    private fun preparePreview() {
        Logger.debug(formatLog("preparePreview()"))
        // Starts with communication mode 1, beauty on, camera facing 1 and front mirroring, and
        // sends SDK events to the event listener.
        videoManager = VideoManager(application).apply {
            initAdapt(AdaptReqLogCallback())
            setZegoCommunicationMode(1)
            setBeautyMode(1)
            setCameraFacing(1)
            setFrontMirror(true)
            enableBeauty(true)
            setEventListener(event)
        }
        // cachedSurface remembers the texture in use, so a size change that brings a different
        // texture swaps the surface instead of only resizing.
        link_me.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            var cachedSurface: SurfaceTexture? = null

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
                Logger.debug(formatLog("Drawer.onSurfaceTextureAvailable():$surface，$width，$height"))
                if (surface != null) {
                    videoManager?.let {
                        val wh = it.getPreviewWH(it.getCameraFacing())
                        if (wh != null) {
                            // Passes the preview's short side and then its long side, so a
                            // 1280x720 report becomes 720 and 1280 whatever order the camera
                            // gives.
                            var surfaceSize = PreviewSizeCalculator.calculate(width, height, Math.min(wh[0], wh[1]), Math.max(wh[0], wh[1]))
                            it.initView(Surface(surface), surfaceSize.first.toInt(), surfaceSize.second.toInt())
                        } else {
                            it.initView(Surface(surface), width, height)
                        }
                        it.startPreview(null)
                    }
                    // The own avatar and tips show only while the camera is turned off.
                    link_me_avatar.visibility = if (model.enabled) View.GONE else View.VISIBLE
                    link_me_tips.visibility = if (model.enabled) View.GONE else View.VISIBLE
                    cachedSurface = surface
                    startSend()
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
                Logger.debug(formatLog("Drawer.onSurfaceTextureSizeChanged():$surface，$width，$height"))
                if (surface != null) {
                    // A new texture object gets a new Surface before the size update below; the
                    // same texture only gets the new size.
                    if (cachedSurface != null && cachedSurface != surface) {
                        videoManager?.setNewSurface(Surface(surface))
                        cachedSurface = surface
                    }
                    if (cachedSurface != null) {
                        videoManager?.let {
                            val wh = it.getPreviewWH(it.getCameraFacing())
                            if (wh != null) {
                                var surfaceSize = PreviewSizeCalculator.calculate(width, height, Math.min(wh[0], wh[1]), Math.max(wh[0], wh[1]))
                                it.setNewScWH(surfaceSize.first.toInt(), surfaceSize.second.toInt())
                            } else {
                                // Without a preview size it falls back to a full initView at the
                                // new size.
                                it.initView(Surface(surface), width, height)
                            }
                        }
                    }
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
                Logger.debug(formatLog("Mixer.onSurfaceTextureDestroyed():$surface，$isFinishing"))
                // While finishing, sending is left for releaseMedia in onDestroy.
                if (!isFinishing) stopSend()
                link_me_avatar.visibility = View.VISIBLE
                link_me_tips.visibility = View.VISIBLE
                cachedSurface = null
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
            }
        }
    }

    /**
     * Created on first use: by onCreate for the avatar, by the floating button, or by finish to
     * detach it.
     */
    private val floatWindow by lazy {
        LinkVideoView(this)
    }

    /**
     * Removes any pending autoHangup first, so moving to status 3 cancels the 60-second ringing
     * timeout. Status 1 is the calling side (hang-up cancels and demo audio plays), 2 is the
     * ringing side (answer by video or audio, or refuse), and 3 is the connected call. Other
     * values change nothing beyond the removal.
     */
    private fun initViewWithStatus(status: Int) {
        Logger.debug(formatLog("initViewWithStatus():$status"))
        link_hangup.removeCallbacks(autoHangup)
        when (status) {
            1 -> {
                link_other_avatar.visibility = View.VISIBLE
                link_other_nick.visibility = View.VISIBLE
                link_other_calling.visibility = View.VISIBLE
                link_other_calling.text = when {
                    isRandomStatus(fromMatch) -> getString(2131821760)
                    isMatchStatus(fromMatch) -> getString(2131821747)
                    else -> getString(2131821757)
                }
                tvLinkTimeTips.setText(2131821204)
                tvLinkTimeTips.visibility = if (isRandomStatus(fromMatch)) View.VISIBLE else View.GONE
                link_hangup.visibility = View.VISIBLE
                link_answer.visibility = View.GONE
                link_gold_info.visibility = View.GONE
                link_linking_message.visibility = View.GONE
                link_switch_media_calling.visibility = View.VISIBLE
                link_switch_media_ringing.visibility = View.GONE
                link_switch_media_linking.visibility = View.GONE
                link_switch_camera.visibility = View.GONE
                tvBeautySetting.visibility = View.GONE
                link_hangup.text = "挂断"
                link_hangup.onClick {
                    model.cancel()
                }
                // After 60 seconds autoHangup clicks link_hangup, so the timeout ends the call
                // through the same cancel handler as a tap.
                link_hangup.postDelayed(autoHangup, 60_000L)
                link_switch_media_calling.onClick {
                    model.link(VideoLinkOne2OneModel.TYPE_VIDEO)
                }
                model.playDemoAudio()
            }
            2 -> {
                link_other_avatar.visibility = View.VISIBLE
                link_other_nick.visibility = View.VISIBLE
                link_other_calling.visibility = View.VISIBLE
                link_other_calling.text = when {
                    isRandomStatus(fromMatch) -> getString(2131821759)
                    isMatchStatus(fromMatch) -> getString(2131821742)
                    else -> getString(2131821756)
                }
                tvLinkTimeTips.setText(2131821210)
                tvLinkTimeTips.visibility = if (isRandomStatus(fromMatch)) View.VISIBLE else View.GONE
                link_hangup.visibility = View.VISIBLE
                link_answer.visibility = View.VISIBLE
                link_linking_message.visibility = View.GONE
                link_switch_media_calling.visibility = View.GONE
                link_switch_media_ringing.visibility = View.VISIBLE
                link_switch_media_linking.visibility = View.GONE
                link_switch_camera.visibility = View.GONE
                tvBeautySetting.visibility = View.GONE
                link_hangup.text = "拒绝"
                link_hangup.onClick {
                    model.refuse()
                }
                // The ringing side times out the same way, here through refuse.
                link_hangup.postDelayed(autoHangup, 60_000L)
                link_answer.onClick {
                    model.link(VideoLinkOne2OneModel.TYPE_VIDEO)
                }
                link_switch_media_ringing.onClick {
                    model.link(VideoLinkOne2OneModel.TYPE_AUDIO)
                }
                model.playDemoAudio()
            }
            3 -> {
                // Stops the demo audio started by status 1 or 2.
                model.stopPlayback()
                link_other_avatar.visibility = View.GONE
                link_other_nick.visibility = View.GONE
                link_other_calling.visibility = View.GONE
                link_hangup.visibility = View.VISIBLE
                link_answer.visibility = View.GONE
                link_gold_info.visibility = View.GONE
                link_linking_message.visibility = View.VISIBLE
                link_switch_media_calling.visibility = View.GONE
                link_switch_media_ringing.visibility = View.GONE
                link_switch_media_linking.visibility = View.VISIBLE
                link_switch_camera.visibility = View.VISIBLE
                tvBeautySetting.visibility = View.VISIBLE
                link_hangup.text = "挂断"
                link_hangup.onClick {
                    model.cancelLink()
                }
                link_switch_camera.onClick {
                    // After a switch, mirroring is turned back on when facing is 1, the facing
                    // preparePreview starts with.
                    videoManager?.switchCameraFacing(null)
                    if (videoManager?.cameraFacing == 1) videoManager?.setFrontMirror(true)
                }
                link_switch_media_linking.isSelected = !model.enabled
                link_switch_media_linking.text = if (model.enabled) "关闭摄像头" else "开启摄像头"
                // Flips enabled and pushes it to setSendPicture at once; the button is shown
                // selected while the camera is off.
                link_switch_media_linking.onClick {
                    model.enabled = !model.enabled
                    link_switch_media_linking.isSelected = !model.enabled
                    link_switch_media_linking.text = if (model.enabled) "关闭摄像头" else "开启摄像头"
                    videoManager?.setSendPicture(model.enabled.not(), model.getPortraitPath(), null)
                }
                link_other_group.onClick {
                    showControls()
                }
                // Tapping the small own view swaps it with the full-screen view.
                link_me_group.onClick {
                    swapViews()
                }
                // 美颜设置
                tvBeautySetting.onClick {
                    beautySettingView.toggle(beautySettingViewModel)
                }

            }
        }
    }

    internal val autoHangup: Runnable by lazy {
        Runnable {
            Logger.debug(formatLog("ringing timeout."))
            // Clicking the button rather than calling the model directly lets the handler of the
            // current status decide how the call ends.
            link_hangup.performClick()
        }
    }

    /**
     * Exchanges the two groups' layout params, then sizes the textures from the previous layout's
     * measurements. link_me gets 9:16 of the full-screen group's height, so 2340 gives 1316x2340,
     * and link_other takes the small group's measured size. Child order changes so the small group
     * is drawn on top: the first swap moves link_other_group just above link_me_group, and the
     * next moves it back to index 0.
     */
    private fun swapViews() {
        val meGroupParams = link_me_group.layoutParams
        link_me_group.layoutParams = link_other_group.layoutParams
        link_me.layoutParams.width = link_other_group.measuredHeight * 9 / 16
        link_me.layoutParams.height = link_other_group.measuredHeight
        link_other_group.layoutParams = meGroupParams
        link_other.layoutParams.width = link_me_group.measuredWidth
        link_other.layoutParams.height = link_me_group.measuredHeight
        if (swapped) {
            val parentView = link_other_group.parent as ViewGroup
            parentView.removeView(link_other_group)
            parentView.addView(link_other_group, 0)
        } else {
            val parentView = link_other_group.parent as ViewGroup
            parentView.removeView(link_other_group)
            val index = parentView.indexOfChild(link_me_group)
            parentView.addView(link_other_group, index + 1)
        }
        swapped = !swapped
    }

    /**
     * False while the original layout holds; toggled at the end of each swapViews.
     */
    private var swapped: Boolean = false

    private val listen by lazy {
        object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                //state为电话的状态
                when (state) {
                //至少一个呼叫存在时的状态
                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                        link_hangup.performClick()
                    }
                }
            }
        }
    }

    /**
     * Releases media first, then stops SDK logging and releases the Zego SDK, the reverse of
     * prepareSDK.
     */
    private fun destroySDK() {
        Logger.debug(formatLog("destroySDK()"))
        releaseMedia()
        VideoManager.stopSDKLog()
        ZegoKeeper.releaseZegoSDK()
    }

    private fun unregisterPhoneListener() {
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).run {
            listen(this@VideoLinkOne2OneActivity.listen, PhoneStateListener.LISTEN_NONE)
        }
    }

    private fun registerPhoneListener() {
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).run {
            listen(this@VideoLinkOne2OneActivity.listen, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }

    /**
     * Keeps at most one player Surface alive. The previous one is released before a new one is
     * built from the given texture, or from link_other's current texture when none is given.
     */
    private fun createSurface(surfaceTexture: SurfaceTexture? = null): Surface {
        previewSurface?.release()
        return (if (surfaceTexture != null) Surface(surfaceTexture) else Surface(link_other.surfaceTexture))
            .also {
                previewSurface = it
            }
    }

    /**
     * Event 2 hands the recorder's audio SID to the player. Event 4096 enters the room only while
     * the sequence is still 0 or below, so it enters once, but it sends a heartbeat every time.
     * startSend raises 4096 itself after it starts sending.
     */
    private val event: VideoEvent.EventListener by lazy {
        object : VideoEvent.EventListener {
            override fun onVideoEvent(event_id: Int) {
                Logger.debug(formatLog("Mixer.onVideoEvent():$event_id"))
                when (event_id) {
                    2 -> {
                        model.audioSid = videoManager?.audioRecordSid ?: 0
                        videoPlayer?.setAudioSID(model.audioSid)
                    }
                    4096 -> {
                        if (model.sequence.get() <= 0L) {
                            model.reportStart()
                        }
                        model.startHeartbeat()
                    }
                }
            }
        }
    }

    /**
     * Needs link_barrage to have a text layout, which is why VideoCallLinkMessage calls it through
     * post; blank text only clears the running animation. The width is the measured text plus
     * horizontal padding rounded to the nearest pixel, so 241.6 becomes 242.
     */
    private fun showBarrage(barrage: String) {
        Logger.debug(formatLog("loopAnimateBarrage():barrage = $barrage"))
        if (isFinishing || isDestroyed) return
        if (link_barrage != null) {
            link_barrage?.clearAnimation()
            if (barrage.isNotBlank() && link_barrage.layout != null) {
                val messageWidth = (link_barrage.layout.paint.measureText(barrage) + link_barrage.paddingStart + link_barrage.paddingEnd).apply {
                    Logger.debug(formatLog("loopAnimateBarrage():width = $this"))
                }
                link_barrage.layoutParams.width = (messageWidth + 0.5f).toInt()
                link_barrage.text = barrage
                val animation = AnimationUtils.loadAnimation(this, 2130771983)
                link_barrage.startAnimation(animation)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observeLinkMessage(message: LinkMessage) {
        Logger.debug(formatLog("observeLinkMessage():$message"))
        when (message) {
            //link cancel
            is VideoCallCancelMessage,
            //link refuse
            is VideoCallRefuseMessage,
            //link timeout
            is VideoCallTimeoutMessage,
            //link end
            is VideoEndMessage -> {
                // All four messages close the screen. Only VideoEndMessage reports the finish and
                // clears linked.
                if (message.content.isNotBlank()) {
                    ToastUtil.show(message.content)
                }
                if (message is VideoEndMessage) {
                    trackFinish(false, message.from)
                    linked = false
                }
                // Removes the ringing timeout so it cannot click hang-up on the closing screen.
                link_hangup.removeCallbacks(autoHangup)
                if (!isFinishing && !isDestroyed) {
                    finish()
                }
            }
            is LinkFeeDeductionMessage -> {

            }
            is LinkAlertMessage -> {
                // Blank alerts are ignored; the dialog cannot be cancelled, so only its button
                // dismisses it.
                if (message.content.isNotBlank()) {
                    IkAlertDialog.Builder(this).apply {
                        this.setCancelable(false)
                        this.setTitle("温馨提示")
                        this.setMessage(message.content)
                        this.setPositiveButton("我知道了", DismissClickListener)
                    }.run {
                        DialogHelper.show(create())
                    }
                }
            }
            is VideoCallLinkMessage -> {
                // Users are split by uid: the own entry becomes currentLink, which is sent, and
                // the other entry becomes pendingLink, which is played. Either becomes null when
                // no entry matches.
                model.liveId = message.live
                model.updateSlot(message.slot)
                model.currentLink = message.users.firstOrNull { it.uid == UserManager.ins().uid }
                model.pendingLink = message.users.firstOrNull { it.uid != UserManager.ins().uid }
                model.onCallLinked()

                // Switches to the in-call controls before starting play and send; audio stays
                // muted both ways until MatchLinkedMessage.
                initViewWithStatus(3)
                startPlay()
                startSend()

                link_linking_message.text = "正在连接中..."

                videoPlayer?.setAudioMute(true)
                videoManager?.setAudioMute(true)
                link_barrage.visibility = View.VISIBLE
                // post waits for link_barrage to be laid out, since showBarrage returns without a
                // layout; missing marquee text becomes blank and shows nothing.
                link_barrage.post {
                    showBarrage(one2oneViewModel.videoMarqueeContent ?: "")
                }
            }
            is MatchLinkedMessage -> {
                // Unmutes both directions muted at VideoCallLinkMessage.
                videoPlayer?.setAudioMute(false)
                videoManager?.setAudioMute(false)
                link_other_foreground.visibility = View.GONE
                link_linking_message.text = "00:00"
                linked = true
                matchLinked = true
                tvLinkTimeTips.visibility = View.GONE
                if (isRandomStatus(fromMatch)) {
                    fromMatchTimeout = message.timer
                }
                Logger.debug(formatLog("fromMatch=$fromMatch, fromMatchTimeout=$fromMatchTimeout"))
                elapsedSeconds = 0
                // Ticks every second after a one-second delay on the lazy timer, which onDestroy
                // cancels.
                timer.scheduleAtFixedRate(CallTimerTask(this@VideoLinkOne2OneActivity), 1_000L, 1_000L)

                // The call controls hide after 15 seconds unless the user taps the screen.
                link_other_group.postDelayed(goneTask, 15_000L)

                // The quality hint is shown while linkQuality is true.
                model.linkQuality.observe(this, Observer {
                    link_linking_quality.visibility = if (it) View.VISIBLE else View.GONE
                })

                if (isBeautyEnabled()) {
                    link_beauty_setting.postDelayed(1000L) {
                        beautySettingView.visibility = if (beautySettingView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
                    }
                } else {
                    link_beauty_setting.visibility = View.GONE
                }
                ivGiftWallEntry.visibility = View.VISIBLE
                // Status 3 is what lets finish open the evaluation screen.
                model.status = 3
                // The same origin codes as trackFinish: 4 random match, 6 match, 5 other.
                val link = when {
                    isRandomStatus(fromMatch) -> 4
                    isMatchStatus(fromMatch) -> 6
                    else -> 5
                }
                LinkTrackReporter.report(
                    LinkEnterTrack(
                        otherUserId,
                        model.getLive(),
                        0,
                        link
                    )
                )
            }
            is VideoLinkChangeMessage -> {
                // An existing pendingLink merges the new data; only when there is none is the link
                // adopted and playback started.
                val otherLink = message.users.firstOrNull { it.uid != UserManager.ins().uid }
                otherLink?.run {
                    model.pendingLink?.merge(otherLink) ?: run {
                        model.pendingLink = otherLink
                        startPlay()
                    }
                }
                val selfLink = message.users.firstOrNull { it.uid == UserManager.ins().uid }
                selfLink?.run {
                    // An existing own link merges and restarts sending with the new mix; without
                    // one the link is adopted and startSend runs.
                    model.currentLink?.let {
                        it.merge(selfLink)
                        videoManager?.startSend(selfLink.mix, false)
                    } ?: run {
                        model.currentLink = selfLink
                        startSend()
                    }
                }
            }
        }
    }

    private fun initGift() {
        // 礼物预加载
        GiftResourceManager.preload()
        ivGiftWallEntry.onClick {
            // 展示 PanelFragment
            val loginUid = UserManager.ins().uid
            val userId = otherUserId
            val comParams = null
            val remarkInfo = null
            showGiftPanelFragment(loginUid, userId, comParams, remarkInfo)
        }
        // Each successful gift reports both user ids with the gift id and name.
        giftWall = PGiftWall(
            duration = 30_000,
            userLiveCard = linkGiftWallView,
            stageLayout = linkGiftWallView,
            onGiftSendSuccess = {
                LinkTrackReporter.report(
                    VideoMatchSendGiftSuccessTrack(
                        UserManager.ins().uid.toString(),
                        otherUserId.toString(),
                        it.msg.giftId.toString(),
                        it.msg.giftName
                    )
                )
            }
        )
        linkGiftWallView.pGiftWall = giftWall
        // 8 for random matches, 10 for matches, 9 otherwise.
        linkGiftWallView.buzId = if (isRandomStatus(fromMatch)) 8 else if (isMatchStatus(fromMatch)) 10 else 9

        linkGiftBubble.visibility = View.VISIBLE
        // Drops messages that lack either user id or the gift id; onDestroy resets the value to
        // null, which this observer skips.
        LinkAlertManager.receiveGiftLiveData.observe(this, Observer {
            it?.let { giftMessage ->
                val fromId = giftMessage.receiveUser?.id
                val toId = giftMessage.sendUser?.id
                val giftId = giftMessage.gift
                if (fromId == null || toId == null || giftId == null) return@let
                linkGiftBubble.addGiftBubble(GiftBubbleMessage(fromId, toId, giftMessage.gift))
            }
        })
    }

    /**
     * Only userId is used, to open the gift wall for the other user.
     */
    private fun showGiftPanelFragment(loginUid: Int, userId: Int, comParams: Any?, remarkInfo: Any?) {
        giftWall.openGiftWall(userId.toString())
    }

    private fun showPaymentPanel() {
        // The wallet refreshes on both callbacks of the charge dialog.
        UserChargeDialog(this, "4", ::updateWallet, ::updateWallet).show()
    }

    override fun onDestroy() {
        Logger.debug(formatLog("onDestroy()"))
        // Clears the shared flag first. Posted runnables, the timer and the phone listener are
        // stopped before the model and media are released, and the SDK goes last.
        setLinking(false)
        super.onDestroy()
        link_barrage.clearAnimation()
        link_hangup.removeCallbacks(autoHangup)
        link_other_group.removeCallbacks(goneTask)
        timer.cancel()
        // cancel stops any scheduled task; purge then drops cancelled tasks from the queue.
        timer.purge()
        unregisterPhoneListener()
        if (this::model.isInitialized) {
            // Deletes the portrait file produced by getPortraitPath, if present.
            if (FileHelper.exists(model.getPortraitPath())) {
                FileHelper.delete(model.getPortraitPath())
            }
            model.stopPlayback()
            model.release()
            model.unsubscribeMessages()
            model.cancelTasks()
            model.cancelLinkNotification()
        }
        // LiveData keeps its last value, so setting null keeps a later observer from replaying
        // this call's last gift.
        LinkAlertManager.receiveGiftLiveData.setValue(null)
        destroySDK()
        // Random-match calls then hand off to the match flow.
        if (isRandomStatus(fromMatch)) {
            handleWhenVideoMatchEnd()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (isFinishing || isDestroyed) return
        // When an existing screen is brought forward, as by Launcher.start, the player gets a
        // fresh Surface on link_other's current texture.
        if (link_other.surfaceTexture != null && link_other.isAvailable) {
            videoPlayer?.setDisplay(createSurface(link_other.surfaceTexture))
        }
    }

    override fun onPause() {
        // A call notification shows while the screen is paused and is cancelled on resume; the
        // model is missing if onCreate finished early.
        if (this::model.isInitialized) {
            model.showLinkNotification()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (this::model.isInitialized) {
            model.cancelLinkNotification()
        }
    }

    private fun handleWhenVideoMatchEnd() {
        val glue = UserModelRepositoryGlue.getInstance()
        val selfUser = glue.getUser()
        Logger.debug(formatLog("handleWhenVideoMatchEnd():$matchLinked"))
        // Only self users with gender 1 go back to the match screen, with the other user's id when
        // the call was matched; everyone else resets the video match.
        if (selfUser != null && selfUser.gender == 1) {
            GlobalScope.launch {
                // Waits 100 ms before reading currentActivity(), so the lookup happens after this
                // onDestroy has returned.
                delay(100L)
                val currentActivity = currentActivity() as FragmentActivity?
                if (currentActivity != null) {
                    if (matchLinked) {
                        LinkMatchActivity.Starter(currentActivity, 2, otherUserId).launch()
                    } else {
                        LinkMatchActivity.Starter(currentActivity, 2).launch()
                    }
                }
            }
        } else {
            MatchManager.resetVideoMatch()
        }
    }
}
