/*
 * Drives one card's playback by pairing a video player on a texture view with a voice player, and
 * keeps a cover image, avatar animation, overlay and progress bar in step with them. bind supplies
 * the views and URLs, and the URL setters start a voice preload and show the cover. play and pause
 * run both players together. playState becomes PLAY only when the voice player reports that it is
 * playing. The video player's callbacks show or hide the cover, and a self-rescheduling task polls
 * the voice player for the progress bar.
 */
package com.galleza.shayla

import android.view.View
import android.widget.ProgressBar
import app.log.Logger
import app.voice.VoicePlayerUtils
import app.voice.VoicePreloadUtils
import app.main.core.widget.player.PlaybackController
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.custom.HomeBigAvatarView
import com.galleza.shayla.custom.TextureRenderView
import com.galleza.shayla.player.VideoPlayerUtils

class CardPlayHolder {

    /**
     * A new nonblank URL shows the cover; the video player's render or start callback hides it
     * again.
     */
    var videoUrl: String = ""
        set(value) {
            if (field == value) {
                return
            }

            field = value
            if (value.isBlank()) {
                return
            }

            setCoverVisible()
        }

    /**
     * A nonblank value here is what lets play() proceed; reassigning the same URL skips the
     * preload and setUrl.
     */
    var voiceUrl: String = ""
        set(value) {
            if (field == value) {
                return
            }

            field = value
            if (value.isBlank()) {
                return
            }

            VoicePreloadUtils.preload(field)
            progressHelper.setUrl(field)
        }

    private var renderView: TextureRenderView? = null
    private var coverImage: SimpleDraweeView? = null

    var avatarView: HomeBigAvatarView? = null

    var playerController: PlaybackController? = null

    var overlayView: View? = null
    var progressBar: ProgressBar? = null
        set(value) {
            if (value != null) {
                // Posting runs the first refresh on the bar's queue; setupProgressBar then keeps
                // rescheduling itself.
                value.post(::setupProgressBar)
            }
            field = value
        }

    private val player = VideoPlayerUtils().apply {
        setOnPrepareListener {
            setCoverVisible()
        }
        setOnRenderListener {
            setCoverVisible(false)
        }
        setOnStartListener {
            setCoverVisible(false)
        }
    }
    private val progressHelper = VoicePlayerUtils()

    var playState = PlayState.STOP
        private set

    /**
     * positionChanged is true only when the new value differs from the old one, e.g. 3 then 3
     * gives false.
     */
    var position = -1
        set(value) {
            positionChanged = field != value
            field = value
        }

    var positionChanged = false
    private var lastToggleTime: Long = 0L

    /**
     * Only PLAY passes isAtLeast(PLAY), so a tap pauses a playing card and plays from PAUSE or
     * STOP.
     */
    val clickListener: SimpleIAction = {
        if (playState.isAtLeast(PlayState.PLAY)) {
            overlayView?.visibility = View.VISIBLE
            // Clearing the flag keeps a resume on the same card from calling
            // playerController.start() again.
            positionChanged = false
            pause()
        } else {
            play()
        }
    }

    /**
     * The views are assigned before the URLs because the videoUrl setter posts its visibility
     * change through coverImage.
     */
    fun bind(image: SimpleDraweeView, voiceUrl: String, renderView: TextureRenderView, videoUrl: String) {
        this.renderView = renderView
        this.coverImage = image
        this.videoUrl = videoUrl
        this.voiceUrl = voiceUrl
    }

    fun pause() {
        // Ignore toggles that come within 500 ms of the last pause, unless play() ran since
        if (System.currentTimeMillis() - lastToggleTime < 500) return
        progressHelper.pause()
        player.pause()
        avatarView?.run {
            stopPlayAnim()
        }
        playState = PlayState.PAUSE
        lastToggleTime = System.currentTimeMillis()
    }

    fun play() {
        Logger.d("播放卡片 position=$position, texture=$renderView".toLogMessage())
        // A blank voiceUrl makes play() do nothing, even when a videoUrl is set.
        if (playState != PlayState.PLAY && voiceUrl.isNotBlank()) {
            // The reset keeps the pause() call below from being swallowed by its 500 ms guard.
            lastToggleTime = 0L
            player.play(videoUrl, renderView, true)
            progressHelper.play()
            if (positionChanged) {
                playerController?.start()
            }
            avatarView?.startPlayAnim()
            overlayView?.visibility = View.INVISIBLE
            // If the voice player did not start, the state becomes PAUSE.
            playState = if (progressHelper.isPlaying) {
                PlayState.PLAY
            } else {
                pause()
                PlayState.PAUSE
            }
        }
    }

    fun release() {
        // Resetting the URLs to empty lets a later bind with the same URLs pass the setters'
        // equality checks again.
        voiceUrl = ""
        videoUrl = ""
        coverImage = null
        renderView = null
        player.release()
        progressHelper.release()
        avatarView = null
        playerController = null
    }

    // Refreshes the bar from the voice player and reschedules itself every 100 ms
    fun setupProgressBar() {
        // The loop stops once progressBar is null, because run skips the block and nothing is
        // reposted.
        progressBar?.run {
            max = progressHelper.duration.toInt()
            progress = progressHelper.currentPosition.toInt()
            postDelayed(::setupProgressBar, 100L)
        }
    }

    /**
     * The posted blocks re-read coverImage when they run, so they do nothing after release() has
     * nulled it.
     */
    fun setCoverVisible(visible: Boolean = true) {
        if (visible) {
            coverImage?.post {
                coverImage?.visibility = View.VISIBLE
            }
        } else {
            coverImage?.postDelayed({
                coverImage?.visibility = View.INVISIBLE
            }, 500)
        }
    }

    /**
     * Unlike pause(), stop() has no 500 ms guard and also stops playerController.
     */
    fun stop() {
        progressHelper.stop()
        player.stop()
        playerController?.stop()
        avatarView?.stopPlayAnim()
        playState = PlayState.STOP
    }

    enum class PlayState {
        PLAY, PAUSE, STOP;

        // Entries run from most to least active, so a lower ordinal ranks higher
        fun isAtLeast(state: PlayState): Boolean {
            // For example, PLAY.isAtLeast(PAUSE) holds because 0 <= 1, while STOP.isAtLeast(PAUSE)
            // does not.
            return this <= state
        }
    }
}

typealias SimpleIAction = () -> Unit
