/*
 * Runs a one-to-one video call: the large view plays the peer's stream and the small view previews
 * and sends the local camera, and the two can trade places. setLinkStream stores the model and
 * runs setupVideo, which builds the VideoManager with a camera texture listener, configures the
 * SDK and creates the player. When the camera texture is ready, preview starts and tryStartSend
 * pushes the current link; when the peer texture is ready, tryStartPlay plays the pending link.
 * Player events show or hide a blurred portrait placeholder and report tip text through
 * videoTipEvent, and the swapped flag steers clicks, margins and swapping.
 */
package com.galleza.shayla.link.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.R
import com.galleza.shayla.globalLog
import com.galleza.shayla.link.LinkUtils
import com.galleza.shayla.link.VideoBoxClick
import com.galleza.shayla.link.model.VideoLinkOne2OneModel
import com.galleza.shayla.link.service.Link
import com.galleza.shayla.link.track.VideoBlackScreenTrack
import com.galleza.shayla.linkshayla.match.model.applyBeauty
import com.galleza.shayla.util.createVideoPlayer
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.voice.component.MeetLiveComponent
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.meelivevideo.VideoEvent
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.VideoPlayer
import com.quavatro.meelivevideo.utilities.SDKToolkit
import com.quavatro.meelivevideo.zego.ZegoKeeper
import kotlinx.android.synthetic.main.layout_view_video_link_one2one.view.*
import app.match.store.MatchPrefs
import app.sdk.core.stat.track.Tracker
import lib.app.main.link.preview.PreviewSizeCalculator
import app.media.prepareForClick
import sdk.base.core.context.GlobalContext
import app.log.Logger
import base.screen.ScreenUtil
import app.login.UserManager
import kotlin.math.max
import kotlin.math.min

class VideoLinkOne2OneView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet,
    def: Int = 0
) : ConstraintLayout(context, attributeSet, def) {

    /**
     * Must be set through setLinkStream or assignModel before any event, play or send path runs,
     * or the lateinit read throws.
     */
    lateinit var model: VideoLinkOne2OneModel
    /**
     * Replaced by a fresh VideoManager in each preparePreview and nulled by releaseMixer; every
     * use goes through ?., so calls after release do nothing.
     */
    var mixer: VideoManager? = null
    /**
     * Created by initPlayer and nulled by releasePlayer.
     */
    private var player: VideoPlayer? = null

    /**
     * Every margin animation started is kept here so cancelAnimators can stop them on detach; the
     * list is cleared only there.
     */
    private val animators = mutableListOf<ValueAnimator>()
    /**
     * Stays true until the player reports event 602, which isFirstFrame exposes.
     */
    private var firstFrame = true

    /**
     * False while the local camera sits in the small group; each swapVideoViews toggles it.
     */
    private var swapped = false
    private var navigationBarHeight = 0
    private var surface: Surface? = null

    /**
     * Read by the camera texture's destroy callback to skip tryStopSend once the view has left the
     * window.
     */
    private var detached: Boolean = false

    /**
     * Receives tip text and whether to show it; the player handlers pass ("", false) to hide it.
     */
    var videoTipEvent: ((String, Boolean) -> Unit)? = null

    /**
     * Lazy so it can read model and mixer after setup. preparePreview registers it on the mixer,
     * and tryStartSend also calls it directly with 4096. On 4096 the start is reported only while
     * the model's sequence is not yet positive, then the heartbeat starts. On 2 the mixer's
     * audioRecordSid (0 without a mixer) is stored in model.status and passed to the player.
     */
    private val event: VideoEvent.EventListener by lazy {
        object : VideoEvent.EventListener {
            override fun onVideoEvent(event: Int) {
                Logger.d(globalLog("Mixer.onVideoEvent():$event"))
                when (event) {
                    4096 -> {
                        if (model.sequence.get() <= 0L) model.reportStart()
                        model.startHeartbeat()
                    }
                    2 -> {
                        with(model) {
                            status = mixer?.audioRecordSid ?: 0
                            this@VideoLinkOne2OneView.player?.setAudioSID(status)
                        }
                    }
                }
            }
        }
    }

    /**
     * The layout must be inflated before initTextureView, because the synthetic view references it
     * uses come from that layout.
     */
    init {
        inflate(context, R.layout.layout_view_video_link_one2one, this)
        initTextureView()
    }

    /**
     * Covers the peer video with the peer portrait, blurred by a 6-iteration, radius-6 box blur.
     * The first-frame and stream-resumed player events hide it again.
     */
    private fun showConnectingPlaceholder() {
        videoTipEvent?.invoke(GlobalContext.getString(R.string.wait_connect_tips), true)
        val portrait = model.getPeerUser()?.portrait ?: ""
        val request: ImageRequest =
            ImageRequestBuilder.newBuilderWithSource(Uri.parse(portrait)).setPostprocessor(
                IterativeBoxBlurPostProcessor(6, 6)
            ).build()
        link_other_foreground.setImageRequest(request)
        link_other_foreground.visibility = View.VISIBLE
    }

    /**
     * preparePreview sets facing 1 at start, so this is true until switchCamera changes the
     * facing.
     */
    fun isFrontCamera(): Boolean = mixer?.cameraFacing == 1

    /**
     * Sizes the texture so video of rWidth x rHeight covers the view of vWidth x vHeight at its
     * own aspect ratio. It only sets layout params; layoutTextureCentered then positions the
     * result.
     */
    private fun adjustTextureSize(
        vWidth: Int,
        vHeight: Int,
        rWidth: Int,
        rHeight: Int,
        texture: TextureView
    ) {
        Logger.d(
            globalLog(
                "adjustTextureSize():" +
                        "($vWidth, $vHeight), ($rWidth, $rHeight)"
            )
        )

        // Cross-multiplying compares the two aspect ratios without division. For a 1080x1920 view
        // and 1280x720 video, 1280*1920 > 1080*720, so heights match: ratio 1920/720 ≈ 2.667,
        // giving 3413x1920 with the width overflowing.
        if (rWidth * vHeight > vWidth * rHeight) {
            val ratio = vHeight * 1.0f / rHeight
            texture.layoutParams.width = (rWidth * ratio).toInt()
            texture.layoutParams.height = (rHeight * ratio).toInt()
        } else {
            val ratio = vWidth * 1.0f / rWidth
            texture.layoutParams.width = (rWidth * ratio).toInt()
            texture.layoutParams.height = (rHeight * ratio).toInt()
        }
    }

    /**
     * Stores the model only; unlike setLinkStream it builds no mixer or player.
     */
    fun assignModel(model: VideoLinkOne2OneModel) {
        this.model = model
    }

    private fun setSticker(packId: Int?, path: String) {
        // Posts the runnable through link_me's message queue so it runs 500 ms later.
        link_me.postDelayed(StickerRunnable(packId, path), 500L)
    }

    /**
     * Called with the new texture from the peer texture listener, or with no texture and measured
     * sizes from applyMeasuredSize. It does nothing until the model has a pending link.
     */
    private fun tryStartPlay(
        texture: SurfaceTexture? = null,
        width: Int,
        height: Int
    ) {
        Logger.d(globalLog("tryStartPlay():${model.pendingLink}"))
        if (model.pendingLink == null) {
            return
        }

        showConnectingPlaceholder()
        model.pendingLink?.let { link ->
            player?.apply {
                // A negative status is not passed to the player.
                if (model.status >= 0) {
                    setAudioSID(model.status)
                }
                setVideoSizeChangedListener(
                    VideoSizeListener(
                        link,
                        this@VideoLinkOne2OneView,
                        texture,
                        width,
                        height
                    )
                )
                setStreamUrl(link.draw, false)
            }

            // If the texture is not ready yet, only the stream URL and size listener are set; the
            // peer texture's available callback calls this method again and completes playback.
            if (link_other.isAvailable) {
                player?.setDisplay(replaceSurface(texture))
                player?.start()
                player?.setAllVolume(1f)
                // Assumes a 9:16 portrait video until the real size arrives: for width 1080,
                // height 1920 the video is taken as 1080x1920, the cross products are equal, the
                // ratio is 1 and the texture stays 1080x1920.
                adjustTextureSize(
                    width,
                    height,
                    width,
                    16 * width / 9,
                    link_other
                )
                layoutTextureCentered(link_other_group, link_other)
            }
        }
    }

    private class StickerRunnable(var packId: Int?, var path: String) : Runnable {
        override fun run() {
        }
    }

    /**
     * Unmutes, stops only if playing, releases and clears the field, so a later play needs
     * initPlayer again.
     */
    fun releasePlayer() {
        player?.apply {
            setAudioMute(false)
            if (isPlaying) stop()
            release()
        }
        player = null
    }

    /**
     * Does nothing without a current link. It starts sending to the link's mix target, schedules
     * the sticker from saved prefs, and routes audio to the speaker unless a headset is plugged
     * in. While model.enabled is false the portrait picture is sent instead.
     */
    fun tryStartSend() {
        Logger.d(globalLog("tryStartSend():${model.currentLink}"))

        model.currentLink?.apply {
            SDKToolkit.setForcePushAudio(false)
            mixer?.setAudioEncodeType(1)
            mixer?.KronosSetDisPlaySlot(slot)
            mixer?.startSend(mix, false)

            val stickerInfo = MatchPrefs.getStickerInfo()
            setSticker(stickerInfo?.sticker_id, stickerInfo?.sticker_resource_url ?: "")

            mixer?.setVoiceGain(133)
            mixer?.setUseSpeaker(!MeetLiveComponent.isHeadsetPlug, true)
            mixer?.setSendPicture(!model.enabled, model.getPortraitPath(), null)
            // Runs the same start-report and heartbeat path the mixer would trigger with event
            // 4096.
            event.onVideoEvent(4096)
        }
    }

    /**
     * Update listeners are removed as well as cancelled, so no margin is written after detach.
     */
    private fun cancelAnimators() {
        animators.forEach {
            it.cancel()
            it.removeAllUpdateListeners()
        }
        animators.clear()
    }

    /**
     * Clearing the player's listener stops first-frame and buffering events from touching views
     * after detach.
     */
    override fun onDetachedFromWindow() {
        detached = true
        cancelAnimators()
        player?.setEventListener(null)
        super.onDetachedFromWindow()
    }

    /**
     * Offsets the oversized texture so its centre lines up with the parent's, cropping both sides
     * evenly. Uses the parent's measured size, so it needs a measure pass first. For a 3413x1920
     * texture in a 1080x1920 parent, moveX = 1166, giving left -1166 and right 2247.
     */
    private fun layoutTextureCentered(parent: FrameLayout, texture: TextureView) {
        val totalWidth = texture.layoutParams.width
        val totalHeight = texture.layoutParams.height
        val moveX = (totalWidth - parent.measuredWidth) / 2
        val moveY = (totalHeight - parent.measuredHeight) / 2
        val left = -moveX
        val top = -moveY
        val right = totalWidth - moveX
        val bottom = totalHeight - moveY
        texture.layout(left, top, right, bottom)
    }

    fun releaseMixer() {
        mixer?.apply {
            finalRelease()
            release()
        }
        mixer = null
    }

    /**
     * Retries play with link_other's measured size and no texture, so replaceSurface wraps
     * link_other's current texture.
     */
    fun applyMeasuredSize() {
        tryStartPlay(width = link_other.measuredWidth, height = link_other.measuredHeight)
    }

    fun setUseSpeaker(enable: Boolean, isCommunication: Boolean) {
        mixer?.setUseSpeaker(enable, isCommunication)
    }

    fun restartSend() {
        mixer?.startSend(model.currentLink?.mix, false)
    }

    fun setEnableUseBeauty(use: Boolean) {
        mixer?.enableBeauty(use)
    }

    /**
     * Shows the foreground again without reloading the blurred image set by
     * showConnectingPlaceholder.
     */
    private fun showOtherLeaveTips() {
        videoTipEvent?.invoke(GlobalContext.getString(R.string.video_other_leave_tips), true)
        link_other_foreground.visibility = View.VISIBLE
    }

    /**
     * A positive height reapplies a zero bottom offset so the small window sits above the bar;
     * zero is only stored.
     */
    fun setNavigationBarHeight(height: Int) {
        navigationBarHeight = height
        if (height > 0) setSmallVideoPosition(0)
    }

    /**
     * Moves whichever group is currently small, plus the small frame shape, to bottom + 15 dp +
     * navigation bar height; with dpToPx(15) = 45, bottom 100 and no bar, the target margin is
     * 145.
     */
    fun setSmallVideoPosition(bottom: Int) {
        if (!swapped) {
            (link_me_group.layoutParams as ViewGroup.MarginLayoutParams).apply {
                animateMargin(link_me_group, bottomMargin, bottom + dpToPx(15) + navigationBarHeight)
            }
        } else {
            (link_other_group.layoutParams as ViewGroup.MarginLayoutParams).apply {
                animateMargin(link_other_group, bottomMargin, bottom + dpToPx(15) + navigationBarHeight)
            }
        }
        (link_small_shape.layoutParams as ViewGroup.MarginLayoutParams).apply {
            animateMargin(link_small_shape, bottomMargin, bottom + dpToPx(15) + navigationBarHeight)
        }
    }

    /**
     * Animates the bottom margin from its current value to the target over 150 ms, and keeps the
     * animator so detach can cancel it.
     */
    private fun animateMargin(view: View, from: Int, to: Int) {
        val animator = ValueAnimator.ofFloat(from.toFloat(), to.toFloat()).setDuration(150)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener(MarginUpdateListener(view))
        animator.start()
        animators.add(animator)
    }

    fun isFirstFrame(): Boolean = firstFrame

    /**
     * Normal entry point: storing the model and then running setupVideo builds the mixer, SDK
     * config and player.
     */
    fun setLinkStream(model: VideoLinkOne2OneModel) {
        this.model = model
        setupVideo()
    }

    fun stopSendIfSending() {
        if (mixer?.isSending == true) mixer?.stopSend()
    }

    /**
     * Reverses the send setup: unmutes, stops only if sending, and drops communication mode back
     * from the 1 set in preparePreview. It then resets speaker routing, stops the preview and
     * tears down the GL surface and surface view.
     */
    fun tryStopSend() {
        Logger.d(globalLog("tryStopSend()"))
        mixer?.apply {
            setAudioMute(false)
            if (isSending) stopSend()
            setZegoCommunicationMode(0)
            setUseSpeaker(!MeetLiveComponent.isHeadsetPlug, false)
            stopPreview()
            mGLSurface?.release()
            destroySurfaceView()
        }
    }

    fun switchCamera() {
        mixer?.switchCameraFacing()
    }

    /**
     * Swaps when the views are not yet swapped; with dismiss true it swaps regardless, so a
     * swapped layout is toggled back.
     */
    fun swapViewsIfNeeded(dismiss: Boolean) {
        if (!swapped || dismiss) swapVideoViews()
    }

    /**
     * Sets the Zego app info and test environment, and sets the SDK environment to 1 in test and 0
     * otherwise. It also passes the logged-in UID and starts SDK logging, on every non-preview
     * setupVideo.
     */
    private fun prepareSDK() {
        Logger.d(globalLog("prepareSDK():${InkeConfig.useTestEnv()}"))

        ZegoKeeper.setZegoAppInfo(2, ZEGO_APP_ID, LinkUtils.zegoConfig.appSign)
        ZegoKeeper.setZegoTestEnv(InkeConfig.useTestEnv())
        SDKToolkit.setKrnsEnv(if (InkeConfig.useTestEnv()) 1 else 0)

        with(UserManager.ins()) {
            SDKToolkit.setUID(getUid().toString())
        }

        VideoManager.startSDKLog()
    }

    /**
     * Makes the peer group fill the screen and builds the mixer. Only when not previewing does it
     * also configure the SDK and create the player.
     */
    private fun setupVideo(isPreviewing: Boolean = false) {
        link_other_group.layoutParams.width = ScreenUtil.getScreenWidth(context)
        link_other_group.layoutParams.height = ScreenUtil.getScreenHeight(context)
        preparePreview(isPreviewing)
        Logger.d("VideoLinkOne2OneView," + ScreenUtil.getDisplayInfo())
        mixer?.setAudioMute(false)
        if (!isPreviewing) {
            prepareSDK()
            initPlayer()
            player?.apply {
                setAudioMute(false)
            }
        }
    }

    /**
     * Configures the new mixer for communication mode, beauty, facing 1 with mirroring and the
     * shared event listener. The camera texture listener then drives preview start, sending and
     * surface changes.
     */
    private fun preparePreview(preview: Boolean) {
        Logger.d(globalLog("preparePreview()"))
        mixer = VideoManager(context)
        mixer?.apply {
            initAdapt(InitAdapter())
            setZegoCommunicationMode(1)
            setBeautyMode(1)
            setCameraFacing(1)
            setFrontMirror(true)
            enableBeauty(true)
            setEventListener(event)
        }

        link_me.surfaceTextureListener = object : TextureView.SurfaceTextureListener {

            // The texture the mixer draws into; null until the texture becomes available and again
            // after it is destroyed, so earlier size changes are ignored.
            var lastSurface: SurfaceTexture? = null

            override fun onSurfaceTextureSizeChanged(
                texture: SurfaceTexture?,
                width: Int,
                height: Int
            ) {
                Logger.d(globalLog("Drawer.onSurfaceTextureSizeChanged():$texture，$width，$height"))
                texture?.apply {
                    // A different texture object means the mixer must be handed a new Surface
                    // before resizing.
                    if (lastSurface != null && lastSurface != this) {
                        mixer?.setNewSurface(Surface(this))
                        lastSurface = this
                    }

                    if (lastSurface != null) {
                        mixer?.apply {
                            // min/max puts the short side first whatever order the preview size
                            // comes in, so [1280, 720] is passed as 720, 1280.
                            val wh = getPreviewWH(cameraFacing)
                            if (wh != null) {
                                val result =
                                    PreviewSizeCalculator.calculate(
                                        width,
                                        height,
                                        min(wh[0], wh[1]),
                                        max(wh[0], wh[1])
                                    )
                                setNewScWH(result.first, result.second)
                            } else {
                                // Without a known preview size, the view is reinitialised at the
                                // texture's own size.
                                initView(Surface(texture), width, height)
                            }
                        }
                    }
                }
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture?) {
            }

            // Returning true lets TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture?): Boolean {
                Logger.d(globalLog("Mixer.onSurfaceTextureDestroyed():$texture，$detached"))
                if (!detached) tryStopSend()
                lastSurface = null
                return true
            }

            // Initialises the mixer view at the calculated preview size, starts the preview with
            // beauty, records the texture and, unless previewing, starts sending.
            override fun onSurfaceTextureAvailable(
                texture: SurfaceTexture?,
                width: Int,
                height: Int
            ) {
                Logger.d(globalLog("Drawer.onSurfaceTextureAvailable():$texture，$width，$height"))
                if (texture != null) {
                    mixer?.apply {
                        val wh = getPreviewWH(cameraFacing)
                        if (wh != null) {
                            val result =
                                PreviewSizeCalculator.calculate(
                                    width,
                                    height,
                                    min(wh[0], wh[1]),
                                    max(wh[0], wh[1])
                                )
                            initView(Surface(texture), result.first, result.second)
                        } else {
                            initView(Surface(texture), width, height)
                        }
                        startPreview(null)
                        applyBeauty(this)
                    }

                    lastSurface = texture
                    if (!preview) tryStartSend()
                }
            }
        }
    }

    /**
     * startTime measures the delay until the first peer frame; the player starts with no display
     * until tryStartPlay binds a surface.
     */
    private fun initPlayer() {
        val startTime = System.currentTimeMillis()
        player = createVideoPlayer(GlobalContext.getApplication(), false)
        player?.apply {
            setDisplay(null as Surface?)
            setEventListener(object : VideoEvent.EventListener {
                override fun onVideoEvent(event: Int) {
                    Logger.d(globalLog("Drawer.onVideoEvent():$event"))
                    when (event) {
                        // first video frame rendered
                        602 -> {
                            firstFrame = false
                            Logger.d("VideoLinkOne2OneView,VIDEO_FIRST_RENDERING")
                            videoTipEvent?.invoke("", false)
                            link_other_foreground.visibility = View.GONE

                            val currentTimeMillis = System.currentTimeMillis()
                            // Integer division truncates, so 2999 ms is reported as 2 seconds.
                            val elapsedSeconds = (currentTimeMillis - startTime) / 1000
                            Tracker.track(
                                VideoBlackScreenTrack(
                                    elapsedSeconds,
                                    "match",
                                    UserManager.ins().getUid(),
                                    model.getPeerUser()?.uid ?: 0
                                )
                            )
                        }
                        // stream resumed
                        6 -> {
                            Logger.d("VideoLinkOne2OneView,STREAM_CONTINUE")
                            videoTipEvent?.invoke("", false)
                            link_other_foreground.visibility = View.GONE
                        }
                        // stream buffering
                        5 -> {
                            Logger.d("VideoLinkOne2OneView,STREAM_BUFFERING")
                            showOtherLeaveTips()
                        }
                    }
                }
            })
        }

        // The peer texture becoming available is what triggers playback of the pending link.
        link_other.surfaceTextureListener = object : TextureView.SurfaceTextureListener {

            override fun onSurfaceTextureAvailable(
                texture: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                Logger.d(globalLog("Drawer.onSurfaceTextureAvailable():$texture，$width，$height"))
                tryStartPlay(texture, width, height)
            }

            override fun onSurfaceTextureSizeChanged(
                texture: SurfaceTexture?,
                width: Int,
                height: Int
            ) {
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture?) {
            }

            // The display is unbound before the texture is released so the player does not draw
            // into a released texture.
            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture?): Boolean {
                Logger.d(globalLog("Drawer.onSurfaceTextureDestroyed():$texture"))
                player?.setDisplay(null as Surface?)
                texture?.release()
                return true
            }
        }
    }

    /**
     * Releases the previous Surface before creating the next. tryStartPlay calls this only when
     * link_other is available, so the fallback texture exists.
     */
    private fun replaceSurface(texture: SurfaceTexture?): Surface {
        surface?.release()
        surface = if (texture != null) Surface(texture) else Surface(link_other.surfaceTexture)
        return surface!!
    }

    /**
     * Each group swaps only when clicked while it is the small one.
     */
    private fun initTextureView() {
        link_other_group.prepareForClick()
        // tapping the small window brings it to full screen
        link_other_group.setOnClickListener {
            if (swapped) swapVideoViews()
        }
        link_me_group.prepareForClick()
        link_me_group.setOnClickListener {
            if (!swapped) swapVideoViews()
        }
    }

    /**
     * Exchanges layout params between the two groups and resizes their textures. link_me takes
     * 9:16 of the large group's height (1920 gives 1080x1920), and link_other takes the small
     * group's size measured before the swap. It then fixes drawing order.
     */
    private fun swapVideoViews() {
        VideoBoxClick().send()

        // Captured first because the next line overwrites link_me_group's params.
        val smallLp = link_me_group.layoutParams
        link_me_group.layoutParams = link_other_group.layoutParams

        link_me.layoutParams.width = link_other_group.measuredHeight * 9 / 16
        link_me.layoutParams.height = link_other_group.measuredHeight

        link_other_group.layoutParams = smallLp
        link_other.layoutParams.width = link_me_group.measuredWidth
        link_other.layoutParams.height = link_me_group.measuredHeight

        // Swapping back moves the peer group to index 0, behind everything; otherwise it goes
        // right after link_me_group so the small peer draws on top.
        if (swapped) {
            (link_other_group.parent as ViewGroup).apply {
                removeView(link_other_group)
                addView(link_other_group, 0)
            }
        } else {
            (link_other_group.parent as ViewGroup).apply {
                removeView(link_other_group)
                addView(link_other_group, indexOfChild(link_me_group) + 1)
            }
        }
        swapped = !swapped
    }

    /**
     * Writes the animated value, truncated to an int, as the bottom margin and requests layout on
     * each frame.
     */
    private class MarginUpdateListener(var view: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            val lp = view.layoutParams
            (lp as ViewGroup.MarginLayoutParams).bottomMargin = value.toInt()
            view.requestLayout()
        }
    }

    private class InitAdapter : VideoManager.CustomInitAdpater {
        override fun onInitBefore(videoManager: VideoManager) {
        }

        override fun onInitAfter(videoManager: VideoManager) {

        }
    }

    /**
     * Holds the view size captured when play started. Each video size change re-covers and
     * re-centres link_other for the new stream dimensions.
     */
    private class VideoSizeListener(
        var link: Link,
        var view: VideoLinkOne2OneView,
        var texture: SurfaceTexture?,
        var width: Int, var height: Int
    ) : VideoEvent.OnVideoSizeChangedListener {

        override fun onVideoSizeChanged(w: Int, h: Int, mirror: Boolean) {
            Logger.d(
                "Drawer.onVideoSizeChanged():"
                        + link.draw + "，" + w + "，" + h + "，" + mirror
            )
            view.adjustTextureSize(width, height, w, h, view.link_other)
            view.layoutTextureCentered(view.link_other_group, view.link_other)
        }
    }

    companion object {
        private const val ZEGO_APP_ID = 0L
    }
}
